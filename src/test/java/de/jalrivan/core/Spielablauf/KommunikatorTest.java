/*
 * Opens a Verbindung on a free port, connects a raw socket that writes a protocol line naming
 * Gast, and hands the first loaded plugin to a Kommunikator that is set inactive before anything
 * else. It then calls every method that would send input, play or stop a sound or leave the game.
 * A marker message sent last over the same connection bounds what the guest reads.
 */
package de.jalrivan.core.Spielablauf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Netzwerk.Nachricht;
import de.jalrivan.core.Netzwerk.Verbindung;
import de.jalrivan.core.Plugins.PluginLoader;
import de.jalrivan.core.Sound.SoundVerwaltung;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Kommunikator ignores its plugin once the game is over for it. */
public class KommunikatorTest {

    @Test
    public void inaktiverKommunikatorSendetNichts() throws Exception {
        Verbindung v = new Verbindung(null, 0, "Wirt");
        try (Socket gast = new Socket("127.0.0.1", v.getGenutzterPort())) {
            gast.setSoTimeout(10000);
            gast.getOutputStream().write("-1\tV\t0\tT\tN\tS\tGast\tF\t0\tI\t0\tV\t1.0\n".getBytes());
            AtomicInteger fertig = new AtomicInteger();
            Kommunikator k = new Kommunikator(new PluginLoader().getPlugins().get(0), v,
                    (sieg, plugin) -> fertig.incrementAndGet());
            k.setInaktiv();
            k.sende(Map.of("Taste", "A"));
            k.addSound("start", "start.wav", false);
            k.playSound("start");
            k.spielVerlassen(true);
            k.stopSound("start");
            v.sendeNachricht(new Nachricht("C", Map.of("C", "Marke")));

            BufferedReader ein = new BufferedReader(new InputStreamReader(gast.getInputStream()));
            // Lines arrive in send order, so anything the inactive Kommunikator sent comes before
            // Marke; none may carry a P or X field, and the 10 second timeout stops the read if
            // Marke never comes.
            for (String zeile = ein.readLine(); !zeile.endsWith("Marke"); zeile = ein.readLine()) {
                assertFalse(zeile, zeile.contains("\tP\t") || zeile.contains("\tX\t"));
            }
            assertEquals(0, fertig.get());
            assertTrue(SoundVerwaltung.getSoundListe().isEmpty());
        }
    }
}
