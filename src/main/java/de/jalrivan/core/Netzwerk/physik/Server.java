/*
 * Listens for clients on the first free port at or above 5264 and keeps one ServerVerbindung per
 * accepted socket in clientliste. The constructor binds the port and starts the accept thread.
 * run() accepts sockets until stop clears acceptThread or an accept fails. Each connection reads
 * on its own thread. When a connection stops, it calls clientweg, which removes it from the list
 * and tells the logical layer its player id. sende and sendeAnAlle write to a snapshot of the
 * list, because failing connections remove themselves while the loop is running.
 */
package de.jalrivan.core.Netzwerk.physik;

import de.jalrivan.core.Tools.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dieser Server horcht auf Standard-Port 5264, verwaltet
 * die Verbindungen zu den Clients in der Liste 'clientliste'
 * und kommuniziert mit einer logischen Ebene, die ILogisch
 * implementiert.
 */
public class Server
        implements INetzVerbindung, Runnable {

    /**
     * Base port; the constructor tries ports upward from here, and getStandardPort reports it.
     */
    private static int serverport = 5264;
    private static int serverportrange = 100;

    private ServerSocket serversocket = null;
    /**
     * Synchronisiert: der Accept-Thread fuegt hinzu, die Verbindungen entfernen sich in ihren
     * eigenen Threads, und die Sender kopieren sie.
     */
    private List<ServerVerbindung> clientliste = Collections.synchronizedList(new ArrayList<ServerVerbindung>());

    private Thread acceptThread = null;
    private ILogisch logischeEbene = null;


    /**
     * Erzeugt eine neue Serverinstanz und startet sofort den Accept-Thread.
     * Verwendet wird der erste freie Port ab dem Standard-Port.
     */
    public Server(ILogisch logischeEbene) throws IOException {
        this.logischeEbene = logischeEbene;
        //Der Portrange-Algorithmus probiert alle Ports von
        //serverport bis serverport + serverportrange durch,
        //und verwendet den nächsten freien.
        boolean nochmal = true;
        // Worked example: offsets 0 to 101 are tried. A failure at offset 101 exceeds
        // serverportrange (100) and is rethrown, so the last port tried is 5264 + 101 = 5365. If
        // 5264 is busy and 5265 is free, the server listens on 5265.
        int port = 0;
        while (nochmal) {
            try {
                nochmal = false;
                serversocket = new ServerSocket(serverport + port);
            } catch (IOException e) {
                nochmal = true;
                //Wir sollten den Port nicht fuer immer suchen...
                if (port > serverportrange) {
                    Log.debug("Netz.physik: Excpetion beim Öffnen des Ports: " + e);
                    Log.debug(e);
                    throw e;
                }
                port++;
            }
        }
        // The accept thread starts only once serversocket is bound.
        acceptThread = new Thread(this);
        acceptThread.start();
    }

    /**
     * Arbeitet die Akzeptier-Schleife ab, die auf neue Verbindungen hört.
     * Normalerweise wird diese Methode nicht von außen verwendet.
     */
    public void run() {
        Socket s = null;
        // The loop ends when stop clears acceptThread or when an accept failure clears it below.
        while (acceptThread == Thread.currentThread()) {
            // In der akzeptier-Schleife darf ihm irgendwann das accept()
            // um die Ohren fliegen: wenn das Socket geschlossen wird. Das
            // ist auch i.O. - Dann stoppen wir uns halt auch.
            try {
                s = serversocket.accept();
                // Each accepted socket gets its own ServerVerbindung, which starts its own receive
                // thread before it is added to clientliste.
                ServerVerbindung so = new ServerVerbindung(this, s, logischeEbene);
                clientliste.add(so);
            } catch (IOException e) {
                Log.debug("Netz.physik: Fehler beim Accept, dektiviere das Accept: " + e);
                acceptThread = null;
            }
        }    // end while
    }        // end run

    /**
     * Stoppt den Server und alle seine Verbindungen zu den Clients.
     */
    public void stop() {
        Log.whitebox("Netz.physik: Stoppe AcceptThread");
        Thread t = acceptThread;
        acceptThread = null;
        t.interrupt();
        // Das Schliessen beendet ein blockiertes accept und gibt den Port frei.
        try {
            serversocket.close();
        } catch (IOException e) {
            Log.out("Netz.physik: Fehler beim Schliessen des Ports: " + e);
        }

        // Kopie, da jede gestoppte Verbindung sich selbst aus der Liste entfernt
        for (ServerVerbindung so : new ArrayList<ServerVerbindung>(clientliste)) {
            // Each stop calls clientweg, which removes the connection from clientliste and reports
            // its player id to the logical layer.
            so.stop();
        }
    }

    /**
     * Versendet die Nachricht an alle Verbindungen, außer an die übergebene.
     * Normalerweise wird diese Methode nicht direkt verwendet, sondern über
     * die logische Ebene.
     */
    public void sendeAnAlle(ServerVerbindung quelle, String msg) {
        // Kopie, da eine fehlgeschlagene Verbindung sich selbst aus der Liste entfernt
        for (ServerVerbindung s : new ArrayList<ServerVerbindung>(clientliste)) {
            // The source connection is skipped; with null as the source (see sende), every
            // connection receives the message.
            if (s != quelle) {
                s.sende(msg);
            }
        }
    }

    /**
     * Versendet den genannten String an alle Clients
     */
    public void sende(String msg) {
        sendeAnAlle(null, msg);
    }

    /**
     * Wird von der ServerVerbindung-Instanz aufgerufen.
     */
    public void clientweg(ServerVerbindung s) {
        Log.whitebox("Netz.physik: clientweg " + s.getSpielerID());
        clientliste.remove(s);
        // Reports the id set through setzeSpielerID, which is 0 if it was never set.
        logischeEbene.verbindungsEnde(s.getSpielerID());
    }

    /**
     * Gibt zurück, auf welchem Port der Server lauscht.
     * @return Der Port auf dem der Server lauscht
     */
    public int getGenutzterPort() {
        return serversocket.getLocalPort();
    }

    /**
     * Gibt den Port zurück, auf dem der Server standardmäßig lauscht.
     * @return den Standard-Port
     */
    public static int getStandardPort() {
        return serverport;
    }

    /**
     * Beendet den Server. Dabei werden die Verbindungen zu den Clients
     * geschlossen.
     */
    public void stoppe() {
        stop();
    }
}
