/*
 * Checks that a client lobby asks for its game window only once three separate signals have
 * arrived, in three different orders. The test plays the server itself on a local socket: it
 * accepts a Verbindung for "Gast", sends lines that introduce two players, and only then builds
 * the Lobby with a recording display. Each signal line is followed by a chat line carrying a
 * numbered marker. Once that marker shows in the recorded chat, the test counts how often the game
 * window was requested: zero after the first and second signal, one after the third. Finally it
 * reads the client's lines until one names the Beispiel game.
 */
package de.jalrivan.core.Lobby;

import static org.junit.Assert.assertEquals;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Netzwerk.Verbindung;
import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Spielablauf.IAnzeige;
import de.jalrivan.core.Spielablauf.Spielablauf;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.junit.Test;

/** A client's lobby starts its game only after TimeOut, serverready and the plugin list, in any order. */
public class LobbyStartTest {

    /** Display that records the chat and how often the game window is asked for. */
    static final class Anzeige implements ILobby, IAnzeige {
        /**
         * The lobby may report chat from a thread other than the test thread, which polls this
         * list, hence a thread-safe list.
         */
        final List<String> chat = new CopyOnWriteArrayList<>();
        /**
         * Counts calls to getSpielfenster; volatile because it is written and read on different
         * threads.
         */
        volatile int spielfenster;

        public void nachrichtAnzeigen(String e) {
            chat.add(e);
        }

        /**
         * Returns this object, so the lobby also uses the recording display as its game window.
         */
        public ILobby getSpielfenster() {
            spielfenster++;
            return this;
        }

        public IAnzeige getIAnzeige() {
            return this;
        }

        /**
         * The remaining callbacks do nothing; only chat and game-window requests matter here.
         */
        public void readyStatusAendern(ISpieler s, boolean b) { }
        public void siegeStatusAendern(ISpieler s) { }
        public void spielerListeAendern(ISpieler s, boolean b) { }
        public void setSpielerListe(Map<ISpieler, Boolean> m) { }
        public void zurueckZumServerbrowser() { }
        public void setPluginListe(List<Plugin> l) { }
        public void anzeigen() { }
        public void startGameKnopfAnzeigen() { }
        public void setBereitKnopfEnabled(boolean b) { }
        public void setAnzeige(JPanel p) { }
        public void addKeyListener(KeyListener l) { }
        public void addMouseListener(MouseListener l) { }
        public void addMouseMotionListener(MouseMotionListener l) { }
        public void removeKeyListener(KeyListener l) { }
        public void removeMouseListener(MouseListener l) { }
        public void removeMouseMotionListener(MouseMotionListener l) { }
        public void setSpielFokus() { }
        public void setChatFokus() { }
        public void spielEnde(Spielablauf a) { }
    }

    /**
     * The three signal lines sent in varying order; each constant's name says which signal it
     * carries.
     */
    private static final String TIMEOUT = "0\tL\t1\tV\tTimeOut";
    private static final String BEREIT = "0\tL\t1\tV\tserverready";
    private static final String LISTE = "0\tS\t1\t0\tBeispiel";

    @Test
    public void startErstNachAllenDreiSignalen() throws Exception {
        // Three of the six possible orders, each with a different signal arriving last.
        for (String[] reihenfolge : new String[][] {{TIMEOUT, BEREIT, LISTE}, {LISTE, BEREIT, TIMEOUT},
                {BEREIT, TIMEOUT, LISTE}}) {
            // Port 0 lets the system pick a free port, so each round gets its own socket.
            try (ServerSocket server = new ServerSocket(0)) {
                Verbindung v = new Verbindung(InetAddress.getLoopbackAddress(), server.getLocalPort(), "Gast");
                try (Socket s = server.accept()) {
                    BufferedReader ein = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // The client's first line is read and ignored before the server answers.
                    ein.readLine();
                    OutputStream aus = s.getOutputStream();
                    // These lines introduce the players "Wirt" and "Gast"; the wait below confirms
                    // the connection knows both.
                    aus.write(("0\tV\t0\tT\tL\n0\tV\t0\tT\tN\tS\tWirt\tF\t-16776961\tI\t1\n"
                            + "0\tV\t0\tT\tN\tS\tGast\tF\t-65536\tI\t2\tA\ttrue\n").getBytes());
                    Bedienung.warte("Spieler", () -> v.getAlleSpieler().size() == 2);
                    // The Lobby is built only after both players are known, so it starts from a
                    // complete player list.
                    Lobby lobby = new Lobby(v);
                    Anzeige anzeige = new Anzeige();
                    lobby.listenerHinzufuegen(anzeige);
                    for (int i = 0; i < 3; i++) {
                        // The chat marker is sent right after the signal on the same stream, so
                        // its arrival marks the point at which the signal can be checked.
                        aus.write((reihenfolge[i] + "\n0\tC\t1\tC\tMarke" + i + "\n").getBytes());
                        // The expected chat text is the sender's name in parentheses, the message
                        // and a trailing space, for example "(Wirt) Marke0 ".
                        String marke = "(Wirt) Marke" + i + " ";
                        Bedienung.warte(marke, () -> anzeige.chat.contains(marke));
                        // Worked values: after i = 0 and i = 1 the count must still be 0; after i
                        // = 2 it must be exactly 1, so the window is requested once.
                        assertEquals(i == 2 ? 1 : 0, anzeige.spielfenster);
                    }
                    String zeile;
                    // Reads on until the client sends a line containing both the X field and
                    // "Beispiel\t1.0"; if the stream ends first, readLine returns null and the
                    // contains call fails the test.
                    do {
                        zeile = ein.readLine();
                    } while (!(zeile.contains("\tX\t") && zeile.contains("Beispiel\t1.0")));
                }
            }
        }
    }
}
