/*
 * Gives one plugin its channel to the core: logging, sending its events as type "P" messages,
 * managing its own sounds, and leaving its game. Every action except stopSound is ignored once
 * setInaktiv has been called. Spielablauf calls it when the game ends, so a finished plugin can no
 * longer send messages or add or play sounds.
 */
package de.jalrivan.core.Spielablauf;

import de.jalrivan.core.Netzwerk.Nachricht;
import de.jalrivan.core.Netzwerk.Verbindung;
import de.jalrivan.core.Plugins.IKommunikator;
import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Sound.SoundVerwaltung;
import de.jalrivan.core.Tools.Log;

import java.util.Map;

/**
 * Implementierung des Kommunikator-Interface
 */

public class Kommunikator implements IKommunikator {
    private Plugin plugin;
    private Verbindung verbindung;
    private ISpielEnde spielablauf;
    /**
     * Starts true and is set false once by setInaktiv, never back to true. Spielablauf therefore
     * creates a new instance for each game.
     */
    private boolean aktiv = true;

    public Kommunikator(Plugin plugin, Verbindung netz, ISpielEnde spielablauf)
    {
        this.plugin = plugin;
        this.verbindung = netz;
        this.spielablauf = spielablauf;
    }

    /**
     * Logmethode
     * @param s string, der formatiert ausgegeben werden soll
     */
    public void log(String s) {

        if (aktiv)
        {
            Log.out("Plugin " + plugin.getManifest().getName() + "> " + s);
        }
    }

    /**
     * Sendet das Ereignis über die Verbindung
     * @param ereignis Ereignis, dessen Map gesendet werden soll
     */
    public void sende(Map<String, String> ereignis) {
        if (!aktiv) {
            return;
        }
        Log.whitebox("Kommunikatornachricht:");
        for (String s : ereignis.keySet()) {
            Log.whitebox("   " + ereignis.get(s));
        }


        // Type "P" routes the map to the Spielablauf listener on each receiving side, which passes
        // it to the currently loaded plugin.
        verbindung.sendeNachricht(new Nachricht(Nachricht.KOMMPLUG, ereignis));
    }

    /**
     * Beendet das Spiel
     * @param sieg markiert beim Verlassen des Spiels, ob der Client gewonnen hat
     */
    public void spielVerlassen(boolean sieg) {
        if(!aktiv) {
            return;
        }
        // The order matters. Peers are told first with state C and the win flag, then the plugin's
        // sounds are stopped and removed, and only then is Spielablauf notified, which in turn
        // deactivates this object.
        Nachricht n = new Nachricht(Nachricht.KOMMSPIELABLAUF, null);
        n.addInhalt(Spielablauf.STATE, Spielablauf.STATELEAVEGAME);
        n.addInhalt("sieg", "" + sieg);

        verbindung.sendeNachricht(n);

        SoundVerwaltung.soundsEntfernenVon(plugin);

        spielablauf.spielFertig(sieg, plugin);
    }

    /**
     * Lädt einen Sound
     * @param alias Name des Sounds im Plugin
     * @param datei Dateiname der Sounddatei (unter sounds/)
     * @param musik false bei normalem Sound, sonst wird der Sound im Loop abgespielt
     */
    public void addSound(String alias, String datei, boolean musik) {
        if(aktiv) {
            // Plugin sounds always get MEHRFACH clips, so up to four copies of one effect can
            // overlap.
            SoundVerwaltung.addSound(alias, datei, musik, SoundVerwaltung.MEHRFACH, plugin);
        }

    }

    /**
     * Spielt einen Sound ab
     * @param alias Name des Sounds im Plugin
     */
    public void playSound(String alias) {
        if(aktiv) {
            SoundVerwaltung.play(plugin, alias);
        }
    }

    /**
     * Stoppt einen Sound
     * @param alias Name des Sounds im Plugin
     */
    public void stopSound(String alias) {
        // Not gated by aktiv, so a plugin can still stop its sounds after its game has ended.
        SoundVerwaltung.stop(plugin, alias);
    }

    public void setInaktiv() {
        aktiv = false;
    }
}
