/*
 * Reads a plugin's metadata from the manifest of its jar file: author, version, name, entry class,
 * player limits and required game version. The constructor opens the jar and passes the manifest's
 * named sections to parseAttributes. That method fills the fields only from the section called
 * JalriVan. The getters just return those fields, which stay null or 0 when the section
 * is missing.
 */
package de.jalrivan.core.Plugins;

import de.jalrivan.core.Tools.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * Manifest eines Plugins. Wird genutzt, um dessen Eigenschaften zu beschreiben.
 * Diese werden aus einer JAR-Datei eines Plugins ausgelesen, sollen also direkt
 * im Manifest eingetragen sein.
 */
public class PluginManifest {
    private String	autor;
    private String	version;
    private String	name;
    private String	klasse;
    /**
     * Stays 0 when the section is missing.
     */
    private int		minSpieler;
    private int		maxSpieler;
    private String	benoetigteVersion;

    /**
     * Erzeugt ein neues Manifest aus einer JAR-Datei.
     * @param dateiName JAR-Datei eines Plugins
     */
    public PluginManifest(File dateiName) {
        // Only IOException is caught here; a NumberFormatException from parseAttributes reaches
        // the caller.
        try {
            Log.debug("Lade Plugin-Manifest aus Plugin-Datei "+dateiName);
            // Erzeuge Jar-Manifest-Stream; die Datei wird am Ende des Blocks geschlossen
            try (JarFile jarFile = new JarFile(dateiName)) {
                // Lade Informationen aus dem Manifest
                parseAttributes(jarFile.getManifest().getEntries());
            }
        } catch(IOException IOEx) {
            Log.debug(IOEx);
        }
    }

    /**
     * Bekommt die Attribute aus dem Manifest, liest diese in eigene
     * Variablen und füllt diese dann mit den Werten aus dem Manifest.
     * @param attributes Map in der Attribut-Attribut-Inhalt-Zuordnunungen vorhanden sind
     */
    private void parseAttributes(Map<String, Attributes> attributes) {
        // Reads the named per-entry section JalriVan, not the manifest's main
        // attributes; if it is absent, every field keeps its default (null or 0).
        Attributes ourAttrs = attributes.get("JalriVan");
        if(ourAttrs != null) {
            autor = ourAttrs.getValue("Author");
            version = ourAttrs.getValue("Version");
            name = ourAttrs.getValue("PluginName");
            klasse = ourAttrs.getValue("Class");
            // parseInt needs a decimal value such as "2"; a missing attribute (null) or text such
            // as "two" throws a NumberFormatException, which leaves Max-Players and
            // Required-Version unset.
            minSpieler = Integer.parseInt(ourAttrs.getValue("Min-Players"));
            maxSpieler = Integer.parseInt(ourAttrs.getValue("Max-Players"));
            benoetigteVersion = ourAttrs.getValue("Required-Version");
            Log.whitebox("-> Author: "+autor);
            Log.whitebox("-> Version: "+version);
            Log.whitebox("-> PluginName: "+name);
            Log.whitebox("-> Class: "+klasse);
            Log.whitebox("-> Min-Players: "+minSpieler);
            Log.whitebox("-> Max-Players: "+maxSpieler);
            Log.whitebox("-> Required-Version: "+benoetigteVersion);
        }
    }

    /**
     * Liefert die Version, die das Plugin benötigt
     * @return Version die das Plugin benötigt
     */
    public String getBenoetigteVersion() {
        return benoetigteVersion;
    }

    /**
     * Liefert die Minimale Anzahl der Spieler
     * @return die Minimale Anzahl der Spieler
     */public int getMinSpieler() {
        return minSpieler;
    }

    /**
     * Liefert die Maximale Anzahl der Spieler
     * @return die Maximale Anzahl der Spieler
     */
    public int getMaxSpieler() {
        return maxSpieler;
    }

    /**
     * Liefert den Klassenname, der als Startpunkt genutzt wird
     * @return Klassenname, der als Startpunkt genutzt wird
     */
    public String getClassname() {
        return klasse;
    }

    /**
     * Liefert den Spielautor
     * @return der Spielautor
     */
    public String getAutor() {
        return autor;
    }

    /**
     * Liefert den Name des Spiels
     * @return der Name des Spiels
     */
    public String getName() {
        return name;
    }

    /**
     * Liefert die Version des Spiels
     * @return die Version des Spiels
     */
    public String getVersion() {
        return version;
    }
}
