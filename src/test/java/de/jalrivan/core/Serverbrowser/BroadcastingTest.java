/*
 * Checks LAN discovery end to end and the parser for discovery packets. The first test starts a
 * server through Gegenseite and waits for it to appear in the browser list. It then adds a
 * hand-entered server, closes the first one and refreshes, so only the hand entry remains. Finally
 * it counts the process's open file descriptors around twenty broadcast requests. The second test
 * feeds filterPacket #-separated strings: server packets become a Host, client packets give null,
 * malformed ones throw UnknownMessageException, and an unresolvable address throws
 * UnknownHostException.
 */
package de.jalrivan.core.Serverbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Gegenseite;
import de.jalrivan.core.GUI.ServerBrowserGUI;

import java.io.File;
import java.net.UnknownHostException;

import org.junit.Test;

/** Servers on the LAN are found at start and on Aktualisieren; the packet rules. */
public class BroadcastingTest {

    @Test
    public void findetServerUndVerliertIhnNachDemBeenden() throws Exception {
        try (Gegenseite wirt = Gegenseite.starte()) {
            String port = wirt.befehl("anlegen Wirt");
            ServerBrowserGUI gui = Bedienung.starte();
            // Each row is rendered as name:ip:port.
            Bedienung.warte("Wirt gefunden", () -> Bedienung.zeilen(gui.getServerlistTable())
                    .contains("Wirt:127.0.0.1:" + port));
            // The hand-entered server must survive the refresh that drops the vanished one.
            Bedienung.eintragen(gui, "Hand", 5999);

            wirt.befehl("schliessen");
            assertEquals(0, wirt.ende());
            Bedienung.klick(Bedienung.knopf(gui, "Aktualisieren"));
            Bedienung.warte("Wirt weg", () -> !Bedienung.zeilen(gui.getServerlistTable()).contains("Wirt"));
            assertEquals("Hand:127.0.0.1:5999", Bedienung.zeilen(gui.getServerlistTable()));

            // Jede Anfrage schliesst ihr Socket wieder
            int offen = new File("/proc/self/fd").list().length;
            // Twenty requests that each leaked a socket would raise the count of entries under
            // /proc/self/fd, the Linux list of the process's open descriptors, by twenty; the
            // margin of ten leaves room for unrelated files.
            for (int i = 0; i < 20; i++) {
                ServerBrowser.getInstanz().getLanBroadcasting().broadcastClient();
            }
            assertTrue(new File("/proc/self/fd").list().length < offen + 10);
        }
    }

    @Test
    public void filterPacketUnterscheidetDieNachrichten() throws Throwable {
        // The fields are type, name, address and port, followed by a # and NUL padding that does
        // not affect the result.
        Host host = Broadcasting.filterPacket("server#Wirt#127.0.0.1#5265#\0\0\0");
        assertEquals("Wirt", host.getHostName());
        assertEquals("127.0.0.1", host.getHostIP().getHostAddress());
        assertEquals(5265, host.getHostPort());
        // Hosts learned from packets are not marked as entered by hand.
        assertFalse(host.isVonHandEingefuegt());
        // A client request carries no host, so the result is null.
        assertNull(Broadcasting.filterPacket("client#\0\0"));
        // Rejected strings are one without a port, one with a non-numeric port, and one with an
        // unknown type.
        for (String falsch : new String[] {"server#Wirt#127.0.0.1", "server#Wirt#127.0.0.1#port#",
                "hallo#Wirt#127.0.0.1#5264#"}) {
            try {
                Broadcasting.filterPacket(falsch);
                fail(falsch);
            } catch (UnknownMessageException e) {
                assertTrue(e.getMessage().startsWith("Die empfangene Nachricht"));
            }
        }
        try {
            // An address that cannot be resolved raises UnknownHostException rather than the
            // message error.
            Broadcasting.filterPacket("server#Wirt#[kaputt#5264#");
            fail();
        } catch (UnknownHostException e) {
            // die Adresse ist ungueltig
        }
    }
}
