/*
 * Connects to a game server over TCP, either directly or through an HTTP proxy tunnel, and then
 * exchanges newline-terminated text lines with it. The constructor connects first and starts the
 * receive thread only at the end. That thread runs run(), which hands each received line to the
 * logical layer's neueNachricht. sende writes lines from the caller's thread on the shared output
 * stream. stop and stoppe end the receive loop by clearing arbeiteThread, close the socket and
 * report the end to the logical layer once.
 */
package de.jalrivan.core.Netzwerk.physik;

import de.jalrivan.core.Tools.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Implementiert den Client, der eine Verbindung zu einem Server aufbaut.
 */
public class Client implements INetzVerbindung, Runnable {
    /**
     * Receives every incoming line through neueNachricht and the end of the connection through
     * verbindungsEnde; it is set once in the constructor.
     */
    private ILogisch logischeEbene = null;

    private Socket socket = null;
    private OutputStream out;
    /**
     * Receive thread; run keeps looping only while this field still refers to the running thread,
     * so stop ends the loop by setting it to null.
     */
    private Thread arbeiteThread = null;

    /**
     * Erzeugt einen neuen Client. Baut sofort eine Verbindung auf.
     * @param serveripadresse Adresse des Servers. Ist ein Proxy gesetzt, wird
     *      die Verbindung zum Server ueber den Proxy aufgebaut.
     * @param serverport Port des Servers
     * @param proxyipadresse Adresse des HTTP-Proxies (Kann null sein)
     * @param proxyport Port des HTTP-Proxies
     * @param l Zu verwendende logische Ebene.
     * @throws IOException Bei Fehlern, z.B. wenn der Server nicht erreichbar ist.
     */
    public Client(InetAddress serveripadresse, int serverport, InetAddress proxyipadresse, int proxyport, ILogisch l) throws IOException {
        logischeEbene = l;
        // An unconnected socket is created first so that connect can be given a 1000 ms timeout
        // instead of blocking indefinitely.
        socket = new Socket();
        if (proxyipadresse != null) {
            Log.whitebox("Verbinde zu Proxy " + proxyipadresse);
            InetSocketAddress ziel = new InetSocketAddress(proxyipadresse, proxyport);
            socket.connect(ziel, 1000);    // Nach 1s geben wir auf...
            out = socket.getOutputStream();
            Log.whitebox("Verbinde per Proxy zu " + serveripadresse);
            
            // Builds the HTTP CONNECT request, e.g. "CONNECT host:5264 HTTP/1.0" followed by an
            // empty line, which asks the proxy to open a tunnel to the server.
            StringBuilder connect = new StringBuilder();
            connect.append("CONNECT ");
            connect.append(serveripadresse.getHostAddress());
            connect.append(":");
            connect.append(serverport);
            connect.append(" ");
            connect.append("HTTP/1.0");
            connect.append("\n\n");
            
            String antwort;
            try {
                out.write(connect.toString().getBytes());
                BufferedReader tmpreader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                antwort = tmpreader.readLine();
            } catch (IOException e) {
                // Auch hier bleibt die Verbindung zum Proxy nicht offen.
                socket.close();
                throw e;
            }
            // Die erste Antwortzeile des Proxies muss " 200 " enthalten.
            if (antwort == null || !antwort.contains(" 200 ")) {
                // A closed stream (null) also counts as refusal; the socket is closed before
                // throwing so the proxy connection doesn't stay open.
                socket.close();
                throw new IOException("Proxy Verweigert die Verbindung: " + antwort);
            }
        } else {
            InetSocketAddress ziel = new InetSocketAddress(serveripadresse, serverport);
            socket.connect(ziel, 1000);    // Nach 1s geben wir auf...
            out = socket.getOutputStream();
        }
        // The receive thread starts only after socket and out are set, so run and sende never see
        // them unset.
        arbeiteThread = new Thread(this);
        arbeiteThread.start();
    }

    /**
     * Verschickt eine Nachricht. Sie wird mit einem Zeilenumbruch abgeschlossen.
     * <b>Da sie zeilenweise versendet wird, muss sie zeilenumbruchfrei sein.</b>
     * Normalerweise wird diese Methode nur indirekt ueber die logische Ebene verwendet.
     */
    public void sende(String s) {
        Log.whitebox("Sende: " + s);
        try {
            assert(s != null);
            assert(out != null);
            // getBytes uses the platform default charset; the newline written next is the
            // delimiter that readLine on the other side splits on, which is why s itself must not
            // contain one.
            out.write(s.getBytes());
            out.write("\n".getBytes());
        } catch (IOException e) {
            Log.debug("Netz.physik: Fehler beim senden, trenne verbindung " + e);
            stop();
        }
    }

    /**
     * Arbeitet die Empfangs-Schleife ab. Normalerweise wird diese Methode nicht
     * von außen verwendet. <b>Diese Methode ruft die Empfangsmethode neueNachricht
     * der logischen Ebene direkt auf, ohne dabei extra den Thread zu wechseln!</b>
     */
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String s;
            // Exits once stop has cleared arbeiteThread; a readLine that is already blocking must
            // return first.
            while (arbeiteThread == Thread.currentThread()) {
                s = reader.readLine();
                // null means the server closed its end of the stream; stop clears the thread
                // field, so the loop ends and the socket is closed below.
                if (s == null) {
                    Log.whitebox("Netz.physik: Client: Null empfangen");
                    stop();
                } else {
                    // Exceptions from the logical layer are logged and swallowed, so one bad
                    // message doesn't end the receive loop.
                    try {
                        Log.whitebox("Netz.physik: Client: empfangen: " + s);
                        logischeEbene.neueNachricht(s, this);
                    } catch (Exception e) {
                        Log.debug("Netz.physik: Exception der Logischen Ebene beim Verarbeiten der Nachricht: " + s);
                        Log.debug(e);
                    }
                }
            }
            socket.close();
        } catch (SocketException e) {
            Log.debug("Netz.physik: Verbindung zum Server wurde geschlossen (" + e + ")");
            stop();
        } catch (Exception e) {
            Log.debug("Netz.physik: Exception beim Lesen vom Server:" + e);
            Log.debug(e);
            stop();
        }
    }

    /**
     * Beendet den Client, also das Empfangen von Nachrichten. Ein gestoppter
     * Client kann nicht erneut verwendet werden.
     */
    public void stop() {
        Log.whitebox("Netz.physik: Stoppe ClientThread");
        // The field is cleared before interrupting so that run's loop condition fails; the client
        // always reports the end with id -1.
        // Ein zweiter Aufruf, etwa aus run nach dem Schliessen hier, findet das Feld leer vor.
        Thread t = arbeiteThread;
        if (t == null) {
            return;
        }
        arbeiteThread = null;
        t.interrupt();
        // Erst das Schliessen beendet ein blockiertes readLine in run, ein interrupt nicht.
        try {
            socket.close();
        } catch (IOException e) {
            Log.out("Netz.physik: Fehler beim Socket-Close: " + e);
        }
        logischeEbene.verbindungsEnde(-1);
    }

    /**
     * @return Den lokalen Port der Verbindung
     */
    public int getGenutzterPort() {
        return socket.getLocalPort();
    }

    /**
     * Schließt die Verbindung
     */
    public void stoppe() {
        stop();
    }
}
