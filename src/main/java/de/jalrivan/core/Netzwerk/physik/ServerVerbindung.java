/*
 * Holds the server side of one accepted client socket. The constructor starts a thread that reads
 * lines and passes each one to the logical layer together with this connection, so replies can go
 * back to this client. stop ends the loop, removes the connection from its Server through
 * clientweg and closes the socket. sende writes newline-terminated lines, and a write failure also
 * triggers stop.
 */
package de.jalrivan.core.Netzwerk.physik;

import de.jalrivan.core.Tools.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Wird vom Server für jeden eingehenden Client instantiiert.
 */
public class ServerVerbindung
        implements INetzVerbindung, Runnable {

    private Server master = null;
    private Socket socket = null;
    private Thread arbeiteThread = null;
    private OutputStream out;
    private ILogisch logischeEbene = null;
    /**
     * Player id reported to the Server on close; it stays 0 until setzeSpielerID is called.
     */
    private int spielerid = 0;

    ServerVerbindung(Server master, Socket s, ILogisch logischeEbene) throws IOException {
        this.master = master;
        socket = s;
        this.logischeEbene = logischeEbene;
        out = s.getOutputStream();
        arbeiteThread = new Thread(this);
        arbeiteThread.start();
    }

    public void run() {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String s;
            // Runs until stop clears arbeiteThread; stop is also called on end of stream (null)
            // and on read errors.
            while (arbeiteThread == Thread.currentThread()) {
                s = reader.readLine();
                if (s == null) {
                    Log.whitebox("Netz.physik: ServerVerbindung: Null empfangen");
                    stop();
                } else {
                    try {
                        Log.whitebox("Netz.physik: ServerVerbindung: empfangen: " + s);
                        // Messages reach the logical layer on this connection's own thread; an
                        // exception there is logged and doesn't end the loop.
                        logischeEbene.neueNachricht(s, this);
                    } catch (Exception e) {
                        Log.debug("Netz.physik: Exception der logischen Ebene beim Verarbeiten  der Nachricht: " + s);
                        Log.debug(e);
                    }
                }
            }
            socket.close();
        } catch (SocketException e) {
            Log.whitebox("Netz.physik: Verbindung zum Client wurde geschlossen (" + e + ")");
            stop();
        } catch (Exception e) {
            Log.debug("Netz.physik: Exception beim Lesen vom Client:");
            Log.debug(e);
            stop();
        }
    }

    public void stop() {
        Log.whitebox("Netz.physik: Stoppe ServerVerbindung " + spielerid);
        // Clearing the field ends the receive loop. clientweg then drops this connection from the
        // Server's list, and closing the socket makes a blocked read in run fail with a
        // SocketException.
        // Ein zweiter Aufruf, etwa aus run nach dem Schliessen hier, findet das Feld leer vor.
        Thread t = arbeiteThread;
        if (t == null) {
            return;
        }
        arbeiteThread = null;
        t.interrupt();
        master.clientweg(this);
        try {
            socket.close();
        } catch (IOException e) {
            Log.out("Netz.physik: Fehler beim Socket-Close: " + e);
        }
    }

    public void sende(String s) {
        Log.whitebox("Netz.physik: Sende: " + s);
        try {
            // Each message ends with a newline to match readLine on the other side; a write
            // failure closes this connection.
            out.write(s.getBytes());
            out.write("\n".getBytes());
        } catch (IOException e) {
            Log.out("Fehler beim Senden, trenne Verbindung " + e);
            stop();
        }
    }

    public void setzeSpielerID(int id) {
        spielerid = id;
    }

    public int getSpielerID() {
        return spielerid;
    }

    public int getGenutzterPort() {
        return socket.getLocalPort();
    }

    /**
     * Schließt die Verbindung (hier Client-Verbindung)
     */
    public void stoppe() {
        stop();
    }
}
