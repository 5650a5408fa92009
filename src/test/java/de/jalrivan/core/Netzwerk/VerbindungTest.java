package de.jalrivan.core.Netzwerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Verbindung over loopback: the server here, its clients as raw sockets speaking the wire format. */
public class VerbindungTest {

    /** Records the events that Verbindung reports. */
    static final class Protokoll implements ISpielerListe, IServerInfo, INachrichtenEmpfang {
        /**
         * Filled by Verbindung's threads and drained by the test; the blocking queue hands events
         * over between threads and lets naechstes wait.
         */
        final BlockingQueue<String> ereignisse = new LinkedBlockingQueue<>();

        public void neuerSpieler(ISpieler s) {
            ereignisse.add("neu:" + s.getName());
        }

        public void abmeldenSpieler(ISpieler s) {
            ereignisse.add("weg:" + s.getName());
        }

        public void serverWeg(String grund) {
            ereignisse.add("serverWeg:" + grund);
        }

        public void neueNachricht(Nachricht n) {
            // Records the type and the C value, for example "C:an alle" for a chat line.
            ereignisse.add(n.getTyp() + ":" + n.getWert("C"));
        }

        String naechstes() throws InterruptedException {
            // Gives null if nothing arrives within ten seconds, so a missing event shows up as an
            // assertion mismatch instead of a hang.
            return ereignisse.poll(10, TimeUnit.SECONDS);
        }
    }

    /** A client as a plain socket. */
    static final class Roh implements AutoCloseable {
        final Socket socket;
        final BufferedReader ein;

        Roh(int port) throws Exception {
            socket = new Socket("127.0.0.1", port);
            // Each read times out after ten seconds, so a missing line fails the test instead of
            // blocking it.
            socket.setSoTimeout(10000);
            ein = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        }

        void sende(String zeile) throws Exception {
            socket.getOutputStream().write((zeile + "\n").getBytes());
        }

        Nachricht lies() throws Exception {
            return new Nachricht(ein.readLine());
        }

        /** Meldet sich an, liest die Liste der spieler Spieler und liefert die eigene ID. */
        int anmelden(String name, int spieler) throws Exception {
            sende(hallo(name, "1.0"));
            assertEquals("L", lies().getWert("T"));
            // Stays 0 if none of the lines carries A.
            int id = 0;
            for (int i = 0; i < spieler; i++) {
                Nachricht n = lies();
                assertEquals("N", n.getWert("T"));
                if (n.getWert("A") != null) {
                    assertEquals(name, n.getWert("S"));
                    id = n.getWertInt("I");
                }
            }
            return id;
        }

        public void close() throws Exception {
            socket.close();
        }
    }

    static String hallo(String name, String version) {
        // Target -1, type V and sender 0, then T=N, the name as S, 0 for F and I, and the version
        // as V.
        return "-1\tV\t0\tT\tN\tS\t" + name + "\tF\t0\tI\t0\tV\t" + version;
    }

    @Test
    public void anmeldungSpielerlistenUndEnde() throws Exception {
        // The listener is added after construction and still receives neu:Wirt, so the players
        // that already exist are reported on registration.
        Verbindung v = new Verbindung(null, 0, "Wirt");
        Protokoll p = new Protokoll();
        v.addSpielerEreignis(p);
        assertEquals("neu:Wirt", p.naechstes());
        try (Roh anna = new Roh(v.getGenutzterPort()); Roh bert = new Roh(v.getGenutzterPort())) {
            anna.sende(hallo("Anna", "1.0"));
            assertEquals("L", anna.lies().getWert("T"));
            Map<String, String> namen = new HashMap<>();
            // Two lines follow, one for the host and one for Anna; only Anna's carries A=true,
            // which is why the sorted map shows Wirt=null.
            for (int i = 0; i < 2; i++) {
                Nachricht n = anna.lies();
                namen.put(n.getWert("S"), n.getWert("A"));
            }
            assertEquals("{Anna=true, Wirt=null}", new java.util.TreeMap<>(namen).toString());
            assertEquals("neu:Anna", p.naechstes());

            bert.sende(hallo("Bert", "1.0"));
            // Anna, already joined, learns about Bert through a new T=N line.
            Nachricht neu = anna.lies();
            assertEquals("N", neu.getWert("T"));
            assertEquals("Bert", neu.getWert("S"));
            assertEquals("neu:Bert", p.naechstes());
            // The host plus Anna and Bert make three players.
            assertEquals(3, v.getAlleSpieler().size());

            // Closing Bert's socket is enough for the server to drop him: the listener gets
            // weg:Bert, and Anna gets a T=D line with Bert's ID.
            bert.close();
            assertEquals("weg:Bert", p.naechstes());
            Nachricht weg = anna.lies();
            assertEquals("D", weg.getWert("T"));
            assertEquals(neu.getWert("I"), weg.getWert("I"));
        }
    }

    @Test
    public void zustellungNachZiel() throws Exception {
        Verbindung v = new Verbindung(null, 0, "Wirt");
        Protokoll p = new Protokoll();
        // The listener is registered for type C only, so it sees chat lines but no player events.
        v.addEmpfAnwendung("C", p);
        try (Roh anna = new Roh(v.getGenutzterPort())) {
            // Anna's list holds the host and herself (2 lines), and Bert's holds the host, Anna
            // and himself (3); Anna still has Bert's arrival line to read.
            int a = anna.anmelden("Anna", 2);
            Roh bert = new Roh(v.getGenutzterPort());
            int b = bert.anmelden("Bert", 3);
            assertEquals("N", anna.lies().getWert("T"));

            // Target 0 reaches both the server's listener and the other clients, and Bert sees
            // Anna as the sender.
            anna.sende("0\tC\t" + a + "\tC\tan alle");
            assertEquals("C:an alle", p.naechstes());
            Nachricht angekommen = bert.lies();
            assertEquals("an alle", angekommen.getWert("C"));
            assertEquals("Anna", angekommen.getSpieler().getName());

            // Target -1 goes to the server only and a player ID only to that client. Because Bert
            // then reads "nur Bert" and the listener reads "Marke", neither of them received the
            // other message.
            anna.sende("-1\tC\t" + a + "\tC\tnur Server");
            assertEquals("C:nur Server", p.naechstes());
            anna.sende(b + "\tC\t" + a + "\tC\tnur Bert");
            assertEquals("nur Bert", bert.lies().getWert("C"));
            anna.sende("-1\tC\t" + a + "\tC\tMarke");
            assertEquals("C:Marke", p.naechstes());
        }
    }

    @Test
    public void ablehnungUndKick() throws Exception {
        Verbindung v = new Verbindung(null, 0, "Wirt");
        try (Roh alt = new Roh(v.getGenutzterPort()); Roh spaet = new Roh(v.getGenutzterPort());
                Roh anna = new Roh(v.getGenutzterPort())) {
            // Version 0.9 is refused with a T=E line whose G reason starts with Falsche Version.
            alt.sende(hallo("Alt", "0.9"));
            Nachricht nein = alt.lies();
            assertEquals("E", nein.getWert("T"));
            assertTrue(nein.getWert("G").startsWith("Falsche Version"));

            // A non-empty reason refuses new joins and is sent as G, while an empty string accepts
            // them again.
            v.akzeptiereVerbindungen("Spiele laufen");
            spaet.sende(hallo("Spaet", "1.0"));
            assertEquals("Spiele laufen", spaet.lies().getWert("G"));
            v.akzeptiereVerbindungen("");
            // Neither refused client was added, so only the host remains.
            assertEquals(1, v.getAlleSpieler().size());

            int a = anna.anmelden("Anna", 2);
            // The kick sends Anna a T=E line carrying the kick reason.
            v.kick(Spieler.getSpieler(a));
            Nachricht kick = anna.lies();
            assertEquals("E", kick.getWert("T"));
            assertEquals("vom Server gekickt", kick.getWert("G"));
        }
    }

    @Test
    public void clientMerktDasEndeDesServers() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // Client role: the test's ServerSocket plays the server.
            Verbindung v = new Verbindung(InetAddress.getLoopbackAddress(), server.getLocalPort(), "Gast");
            Protokoll p = new Protokoll();
            v.addSpielerEreignis(p);
            v.addServerInfoListe(p);
            try (Socket s = server.accept()) {
                Nachricht hallo = new Nachricht(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                // The client's join line targets -1 and carries its name and version 1.0.
                assertEquals(-1, hallo.getZiel());
                assertEquals("Gast", hallo.getWert("S"));
                assertEquals("1.0", hallo.getWert("V"));
                // A hand-written answer: T=L, then the host with I=1, then the guest with I=2 and
                // A=true.
                s.getOutputStream().write(("0\tV\t0\tT\tL\n0\tV\t0\tT\tN\tS\tWirt\tF\t-16776961\tI\t1\n"
                        + "0\tV\t0\tT\tN\tS\tGast\tF\t-65536\tI\t2\tA\ttrue\n").getBytes());
                assertEquals("neu:Wirt", p.naechstes());
                assertEquals("neu:Gast", p.naechstes());
                // The line with A=true decides the client's own player, here ID 2.
                assertEquals(2, v.getAktuellerSpieler().getID());
            }
            // Closing the accepted socket at the end of the try block ends the stream, which is
            // reported as normales Beenden; the immediate poll then finds no further event.
            assertEquals("serverWeg:normales Beenden", p.naechstes());
            assertNull(p.ereignisse.poll());
            v.trenneVerbindung();
            // Disconnecting after the server is gone empties the player list.
            assertTrue(v.getAlleSpieler().isEmpty());
        }
    }

    @Test
    public void trennenSchliesstDieVerbindungen() throws Exception {
        List<Throwable> fehler = new CopyOnWriteArrayList<>();
        // Collects exceptions from every thread, so a failure in Verbindung's background threads
        // during disconnect fails the final check.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> fehler.add(e));
        Protokoll p = new Protokoll();
        try (ServerSocket server = new ServerSocket(0)) {
            Verbindung gast = new Verbindung(InetAddress.getLoopbackAddress(), server.getLocalPort(), "Gast");
            gast.addServerInfoListe(p);
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                BufferedReader ein = new BufferedReader(new InputStreamReader(s.getInputStream()));
                assertEquals("Gast", new Nachricht(ein.readLine()).getWert("S"));
                // Disconnecting the client closes its socket, so the test's server reads end of
                // stream.
                gast.trenneVerbindung();
                assertNull(ein.readLine());
            }
        }
        Verbindung wirt = new Verbindung(null, 0, "Wirt");
        int port = wirt.getGenutzterPort();
        try (Roh anna = new Roh(port)) {
            anna.anmelden("Anna", 2);
            // The same holds in the server role: the connected client reads end of stream.
            wirt.trenneVerbindung();
            assertNull(anna.ein.readLine());
        }
        // Der Accept-Thread gibt den Port erst frei, wenn sein accept abgebrochen ist
        Bedienung.warte("Port frei", () -> {
            // try-with-resources closes the probe socket right away, so the probe itself does not
            // keep the port.
            try (ServerSocket frei = new ServerSocket(port)) {
                return true;
            } catch (BindException e) {
                return false;
            }
        });
        // Only the client instance had a server-info listener, and it gets one serverWeg event for
        // its own disconnect; the one-second poll checks that no second event follows.
        assertEquals("serverWeg:normales Beenden", p.naechstes());
        assertNull(p.ereignisse.poll(1, TimeUnit.SECONDS));
        // Reset before the final check, so a failing check does not leave the collecting handler
        // installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("[]", fehler.toString());
    }
}
