/*
 * Encodes Nachricht objects to single lines and parses them back. A line holds the target, the
 * type and the sender ID, then key and value pairs, all separated by tabs. The sender is resolved
 * through the Spieler registry: a registered ID gives back the same Spieler object, while 0 or an
 * unregistered ID gives null.
 */
package de.jalrivan.core.Netzwerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The tab-separated wire format of Nachricht, both ways. */
public class NachrichtTest {

    @Test
    public void hinUndZurueckMitEscapes() throws Exception {
        // Registering Anna and making her the current player makes her the sender of the message
        // built below.
        Spieler anna = Spieler.getSpieler(Spieler.neuerSpieler("Anna"));
        Spieler.setAktSpieler(anna);
        Map<String, String> inhalt = new HashMap<>();
        // Keys and values contain tabs, newlines and backslashes, including a literal backslash
        // followed by t; these must survive escaping, and so must the empty value.
        inhalt.put("Text", "a\tb\nc\\d\\t");
        inhalt.put("Schlüssel\t2", "x");
        inhalt.put("leer", "");
        Nachricht n = new Nachricht(3, Nachricht.KOMMCHAT, inhalt);

        String zeile = n.toString();
        assertFalse(zeile.contains("\n"));
        // Three header fields plus three pairs of two fields give 3 + 2 * 3 = 9, and the -1 limit
        // keeps the trailing empty value as a field.
        assertEquals(3 + 2 * 3, zeile.split("\t", -1).length);
        Nachricht zurueck = new Nachricht(zeile);
        assertEquals(3, zurueck.getZiel());
        // KOMMCHAT is written as C on the line.
        assertEquals("C", zurueck.getTyp());
        assertSame(anna, zurueck.getSpieler());
        assertEquals(inhalt, zurueck.getNachrichten());
    }

    @Test
    public void absenderNullUndUnbekannt() throws Exception {
        Nachricht ohne = new Nachricht("L", null);
        // Clearing the sender writes 0 into the sender field, as the expected line shows.
        ohne.leereSpieler();
        ohne.addInhalt("V", "Ready");
        assertEquals("0\tL\t0\tV\tReady", ohne.toString());
        assertNull(new Nachricht(ohne.toString()).getSpieler());
        // An unregistered sender ID parses without error but yields no Spieler.
        assertNull(new Nachricht("0\tL\t4711").getSpieler());
        // getWertInt accepts hexadecimal, so 0x2A parses to 42.
        assertEquals(42, (int) new Nachricht("0\tL\t0\tZahl\t0x2A").getWertInt("Zahl"));
    }

    @Test
    public void fehlerhafteZeilen() {
        // Rejected lines are one without a sender field, one with a key but no value, and one with
        // a non-numeric target.
        for (String zeile : new String[] {"0\tC", "0\tC\t0\tSchluessel", "x\tC\t0"}) {
            try {
                new Nachricht(zeile);
                fail(zeile);
            } catch (Exception e) {
                // abgelehnt
            }
        }
    }
}
