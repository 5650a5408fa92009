/*
 * Writes a config file into the user's home, then checks that Konfiguration reads its values and
 * saves changes as XML with root spng while keeping the other entries. It also checks that lade
 * replaces unsaved values with those in the file. A hand-edited file with whitespace and a comment
 * between elements must load too, and saving after it must write the new value.
 */
package de.jalrivan.core.Tools;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/** ~/.jalrivan/config is read at start and written back as XML. */
public class KonfigurationTest {

    @Test
    public void liestUndSchreibtDieEinstellungen() throws Exception {
        Path datei = Paths.get(System.getProperty("user.home"), ".jalrivan", "config");
        Files.createDirectories(datei.getParent());
        Files.writeString(datei, "<spng><ServerName>Runde</ServerName><UserName>Anna</UserName>"
                + "<BroadcastIP>127.255.255.255</BroadcastIP></spng>");

        Konfiguration k = Konfiguration.getInstanz();
        assertEquals("Runde", k.getWert("ServerName"));
        assertEquals("Anna", k.getWert("UserName"));
        assertEquals("127.255.255.255", k.getWert("BroadcastIP"));

        k.setWert("UserName", "Berta");
        k.speichere();
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(datei.toFile());
        assertEquals("spng", xml.getDocumentElement().getNodeName());
        assertEquals("Berta", xml.getElementsByTagName("UserName").item(0).getTextContent());
        assertEquals("Runde", xml.getElementsByTagName("ServerName").item(0).getTextContent());

        // This value is set but not saved, so lade must drop it and restore Berta from the file.
        k.setWert("UserName", "ungespeichert");
        k.lade();
        assertEquals("Berta", k.getWert("UserName"));

        // Von Hand bearbeitet: Leerraum und Kommentare zwischen den Elementen
        Files.writeString(datei, "<spng>\n  <!-- von Hand -->\n  <UserName>Carla</UserName>\n</spng>\n");
        k.lade();
        assertEquals("Carla", k.getWert("UserName"));
        // Saving after the hand-edited load must still produce parseable XML that holds the new
        // ServerName.
        k.setWert("ServerName", "Zweite");
        k.speichere();
        xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(datei.toFile());
        assertEquals("Zweite", xml.getElementsByTagName("ServerName").item(0).getTextContent());
    }
}
