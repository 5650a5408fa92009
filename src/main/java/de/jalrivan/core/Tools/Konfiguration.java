/*
 * Keeps the program's settings as string key/value pairs in memory and mirrors them to an XML file
 * under the user's home directory. The single instance is created lazily and fills its map by
 * calling lade once. Callers read and change values with getWert and setWert; these only touch the
 * map until speichere writes the whole map back. Each key becomes an element name under the root
 * "spng", so the key "name" with value "x" is written as <spng><name>x</name></spng>, and lade
 * reads that structure back.
 */
package de.jalrivan.core.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Klasse zum laden und speichern der Konfigurationsdatei.
 * XML Format.
 */
public final class Konfiguration {
    private static Konfiguration singleton = null;
    /**
     * Both paths use "/" as the separator and are built once when the class loads.
     */
    private static final String HOME = System.getProperty("user.home")+"/.jalrivan";
    private static final String CONFIG = HOME+"/config";
    /**
     * Holds every setting; it is the only state that lade, speichere and the accessors share.
     */
    private Map<String,String> werte;

    /**
     * Statischer Konstruktor der Klasse. Es ist sichergestellt, dass immer nur eine Instanz der Klasse existiert.
     * @return Einzigste vorhandene Instanz.
     */
    public static Konfiguration getInstanz(){
        // The instance is created on first call only, so lade runs once per program run unless it
        // is called again directly.
        if(singleton == null){
            singleton = new Konfiguration();
        }
        return singleton;
    }

    /**
     * Privater Konstruktor zum Laden der Konfigurationsdatei und Instantiierung der internen Variablen.
     */
    private Konfiguration(){
        werte = new HashMap<String, String>();
        // If the file is missing or unreadable, lade logs the error and the map stays empty, so
        // every getWert returns null.
        lade();
    }

    /**
     * Speichert alle Werte in der Konfigurationdatei im XML Format ab.
     * Konvenzion: Aus dem Schluesselname wird zum Speichern das endgueltige XML Tag.
     */
    public void speichere(){
        Log.out("Speichere Konfigurationsdatei "+CONFIG+"...");

        File home = new File(HOME);
        // The directory must exist before the FileOutputStream below can create the config file.
        if(!home.exists())
            home.mkdirs();

        try{
            //Neues XML Dokument anlegen
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            //Root-Element anlegen
            Element rootElement = doc.createElement("spng");

            //Element/Werte-Paare setzen
            Set<String> keys = werte.keySet();
            Iterator<String> iter = keys.iterator();
            String key;
            while(iter.hasNext()){
                key = iter.next();
                // A key that is not a valid XML name makes createElement throw; the catch below
                // logs it before the file has been opened, so the existing file is left unchanged.
                Element e = doc.createElement(key);
                e.setTextContent(werte.get(key));
                rootElement.appendChild(e);
            }

            doc.appendChild(rootElement);

            Transformer t = TransformerFactory.newInstance().newTransformer();
            DOMSource src = new DOMSource(doc);
            // The file is opened only after the whole document has been built, and opening it
            // replaces the previous contents.
            // Der Strom wird am Ende des Blocks geschlossen, auch nach einem Fehler.
            try (FileOutputStream file = new FileOutputStream(CONFIG)) {
                StreamResult result = new StreamResult(file);

                t.transform(src, result);
            }

        } catch (Exception e) {
            Log.out("Fehler beim Speichern der Konfiguration: "+e.getMessage());
        }
    }

    /**
     * Laedt die XML Konfigurationsdatei in die internen Variablen der Klasse.
     */
    public void lade(){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try{
            //Keine DOCTYPE-Deklarationen und damit keine externen Entitaeten zulassen
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The path is turned into a file URL on localhost so that parse receives a URI string.
            doc = db.parse("file://localhost/"+CONFIG);

            Node child = doc.getDocumentElement();
            // Only the direct children of the root are read, matching the flat layout that
            // speichere writes.
            parseNodeList(child.getChildNodes());
        } catch (Exception e) {
            Log.out("Konnte Konfigurationdatei nicht laden: "+e.getMessage());
        }
    }

    /**
     * Liest alle Knoten einer Knotenliste aus und speichert diese in der internen Map ab.
     * @param nodelist Liste der XML Knoten
     */
    private void parseNodeList(NodeList nodelist){
        for(int k = 0; k<nodelist.getLength();k++){
            // Only elements are stored, under their node name, so white space and comments between
            // them are skipped; a repeated tag keeps the value of its last occurrence, and entries
            // already in the map are overwritten rather than cleared.
            if (nodelist.item(k).getNodeType() == Node.ELEMENT_NODE) {
                werte.put(nodelist.item(k).getNodeName(), nodelist.item(k).getTextContent());
            }
        }
    }

    /**
     * Wert welcher dem uebergebenen Schluessel zugeordnet ist, wird zurueckgegeben.
     * @param key Schlüssel des Wertes.
     * @return Wert/Null falls key nicht existiert
     */
    public String getWert(String key){
        return werte.get(key);
    }

    /**
     * Setzt den uebergebenen Wert fuer den Schluessel.
     * Bestehende Werte werden ueberschrieben, falls der Schluessel bereits existiert.
     * @param key Schluessel
     * @param wert Wert
     */
    public void setWert(String key, String wert){
        werte.put(key,wert);
    }

    @Override
    public void finalize(){
        speichere();
    }
}
