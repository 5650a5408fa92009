/*
 * Runs a game server through Gegenseite and the client here, started with -proxy pointing at
 * Relay, a small HTTP proxy on a local port. The client dials a port taken from a ServerSocket
 * that was closed again, and falls back to the proxy. At first the relay has no target and answers
 * 403, and the client's error text must quote that status line. After zielPort is set, the relay
 * tunnels the CONNECT to the real server and the join succeeds.
 */
package de.jalrivan.core.Netzwerk.physik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Gegenseite;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** With -proxy the client tunnels through an HTTP proxy when the direct connection fails. */
public class ClientProxyTest {

    /** Few-line CONNECT relay: refuses, or tunnels every CONNECT to the one game server. */
    private static final class Relay extends Thread {
        /**
         * Port 0 lets the system choose a free port, which the test passes to the client through
         * -proxy.
         */
        final ServerSocket socket = new ServerSocket(0);
        /**
         * Request lines as received; the relay thread writes them and the test reads them, hence a
         * thread-safe list.
         */
        final List<String> anfragen = new CopyOnWriteArrayList<>();
        /**
         * -1 means refuse every request; volatile makes the value the test sets visible to the
         * relay thread.
         */
        volatile int zielPort = -1;

        Relay() throws Exception {
            // A daemon thread, so the endless accept loop cannot keep the JVM running after the
            // tests.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Socket s = socket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    String anfrage = in.readLine();
                    // Headers end at the empty line, and only the request line is kept.
                    while (!in.readLine().isEmpty()) {
                        // Kopfzeilen ueberspringen
                    }
                    anfragen.add(anfrage);
                    // Refuses while no target is set or the request is not CONNECT, then closes
                    // that socket and waits for the next client.
                    if (zielPort < 0 || !anfrage.startsWith("CONNECT ")) {
                        s.getOutputStream().write("HTTP/1.0 403 Forbidden\r\n\r\n".getBytes());
                        s.close();
                        continue;
                    }
                    // Every tunnel goes to the one game server on zielPort, whatever host and port
                    // the CONNECT named.
                    Socket ziel = new Socket("127.0.0.1", zielPort);
                    s.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes());
                    // One copier thread per direction pumps the bytes, so the accept loop is free
                    // again at once.
                    leite(s.getInputStream(), ziel.getOutputStream());
                    leite(ziel.getInputStream(), s.getOutputStream());
                }
            } catch (Exception e) {
                // Relay endet mit dem Test
            }
        }

        private static void leite(InputStream von, OutputStream nach) {
            Thread t = new Thread(() -> {
                try {
                    // Copies until the source ends or fails, and then the thread ends.
                    von.transferTo(nach);
                } catch (Exception e) {
                    // Verbindung zu
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }

    @Test
    public void verbindetUeberProxyOderMeldetDieAblehnung() throws Exception {
        Relay relay = new Relay();
        int direkt;
        try (ServerSocket s = new ServerSocket(0)) {
            direkt = s.getLocalPort();
        }
        try (Gegenseite wirt = Gegenseite.starte()) {
            String port = wirt.befehl("anlegen Wirt");
            Bedienung.starte("-proxy", "127.0.0.1:" + relay.socket.getLocalPort());

            String fehler = Bedienung.ausfuehren("verbinden " + direkt + " Gast");
            // The expected text includes the proxy's status line, so it shows that the refusal
            // came from the relay.
            assertEquals("Fehler beim Verbinden:\nProxy Verweigert die Verbindung: HTTP/1.0 403 Forbidden", fehler);

            // From now on the relay tunnels to the server's real port.
            relay.zielPort = Integer.parseInt(port);
            assertEquals("lobby", Bedienung.ausfuehren("verbinden " + direkt + " Gast"));
            // The CONNECT names the direct address the client tried, which shows that the game
            // connection went through the relay.
            assertTrue(relay.anfragen.contains("CONNECT 127.0.0.1:" + direkt + " HTTP/1.0"));
            Bedienung.warte("Gast beim Wirt", () -> wirt.befehl("spieler").contains("Gast"));
        }
    }
}
