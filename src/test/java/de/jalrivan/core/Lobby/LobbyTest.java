/*
 * Drives one server lobby through its whole life. The server side is operated in this JVM through
 * Bedienung commands and the guest through gast.befehl, and most checks compare what both sides
 * report. The class setup creates the lobby, keeps its window and port in static fields and
 * connects the guest. Each test therefore inherits the state the previous one left: the chat
 * history, the guest ready, one game chosen, and then the start. Because messages cross between
 * the two JVMs, most cross-side checks go through Bedienung.warte instead of a single assertion.
 */
package de.jalrivan.core.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Gegenseite;
import de.jalrivan.core.GUI.PluginCellRenderer;
import de.jalrivan.core.GUI.ServerLobby;
import de.jalrivan.core.GUI.SpielFenster;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Chat, ready, choice of games and start in one lobby: the server here, the client in a second
 * JVM. The tests build on each other in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest {

    /**
     * Client-side counterpart, shared by every test because they run as one ordered sequence, and
     * closed once in ende.
     */
    private static Gegenseite gast;

    /**
     * Server lobby window, taken right after anlegen so that later tests can look up its tables
     * and image buttons.
     */
    private static ServerLobby wirt;

    /**
     * Port returned by anlegen; the guest needs it to connect, and startMitCountdown needs it for
     * a raw third connection.
     */
    private static int port;

    @BeforeClass
    public static void lobbyMitGast() throws Exception {
        Bedienung.starte();
        // anlegen answers with the port number as text, so a non-numeric answer fails the whole
        // class during setup.
        port = Integer.parseInt(Bedienung.ausfuehren("anlegen Wirt"));
        wirt = (ServerLobby) Bedienung.fenster();
        gast = Gegenseite.starte();
        // The guest answers "lobby" once its join succeeded, and anything else stops the class
        // before any test runs.
        assertEquals("lobby", gast.befehl("verbinden " + port + " Gast"));
    }

    @AfterClass
    public static void ende() {
        gast.close();
    }

    private static String log() {
        return Bedienung.ausfuehren("log");
    }

    @Test
    public void chatInJederLobby() throws Exception {
        Bedienung.ausfuehren("chat Hallo Gast");
        gast.befehl("chat Hallo Wirt");
        // An empty chat line is sent between the others, yet the expected history below has no
        // entry for it, so neither log may record it.
        gast.befehl("chat ");
        gast.befehl("chat Ende");
        // Waiting for the last message first lets the following assertion see the complete,
        // ordered history, where each entry is "(name) text " followed by a newline.
        Bedienung.warte("Chat beim Wirt", () -> log().contains("(Gast) Ende"));
        assertTrue(log(), log().contains("(Wirt) Hallo Gast \n(Gast) Hallo Wirt \n(Gast) Ende \n"));
        Bedienung.warte("Chat beim Gast", () -> gast.befehl("log").contains("(Gast) Ende"));
        assertTrue(gast.befehl("log").contains("(Wirt) Hallo Gast \n(Gast) Hallo Wirt \n(Gast) Ende \n"));
    }

    @Test
    public void bereitBeiBeidenSeiten() throws Exception {
        gast.befehl("klick Bereit");
        Bedienung.warte("Gast bereit beim Wirt", () -> Bedienung.ausfuehren("spieler").contains("Gast:Bereit"));
        assertTrue(gast.befehl("spieler").contains("Gast:Bereit"));
        // After Bereit the guest's Nicht bereit button is enabled, which the next test uses to
        // withdraw readiness.
        assertEquals("true", gast.befehl("aktiv Nicht bereit"));
    }

    @Test
    public void spieleWaehlenUndStartknopf() throws Exception {
        // No game has been chosen yet, so the start button stays disabled even though the guest is
        // ready.
        assertEquals("false", Bedienung.ausfuehren("aktiv Spiel starten"));
        // waehle 2 answers with the resulting chosen list, here the same game twice.
        assertEquals("Beispiel,Beispiel", Bedienung.ausfuehren("waehle 2"));
        JTable gewaehlt = Bedienung.tabelle(wirt, "Gew");
        // The renderer is queried on the event thread through aufEdt, and the first chosen row
        // must be drawn orange.
        Color farbe = Bedienung.aufEdt(() -> gewaehlt.prepareRenderer(new PluginCellRenderer(), 0, 0).getForeground());
        assertEquals(Color.ORANGE, farbe);
        Bedienung.warte("Liste beim Gast", () -> gast.befehl("spiele Spiele").equals("Beispiel,Beispiel"));

        Bedienung.aufEdt(() -> {
            // Selects row 1, moves it up (the selection follows to row 0), then down (back to row
            // 1), then deletes it; with two equal entries the moves are only visible through the
            // selection.
            gewaehlt.changeSelection(1, 0, false, false);
            Bedienung.bildKnopf(wirt, "oben.gif").doClick();
            assertEquals(0, gewaehlt.getSelectedRow());
            Bedienung.bildKnopf(wirt, "unten.gif").doClick();
            assertEquals(1, gewaehlt.getSelectedRow());
            Bedienung.bildKnopf(wirt, "loeschen2.gif").doClick();
            return null;
        });
        assertEquals("Beispiel", Bedienung.ausfuehren("spiele Gew"));
        Bedienung.warte("Liste beim Gast", () -> gast.befehl("spiele Spiele").equals("Beispiel"));
        // One chosen game plus a ready guest enables the start button.
        assertEquals("true", Bedienung.ausfuehren("aktiv Spiel starten"));

        // Withdrawing readiness disables the start and readying again enables it, which leaves the
        // guest ready for startMitCountdown.
        gast.befehl("klick Nicht bereit");
        Bedienung.warte("Start gesperrt", () -> Bedienung.ausfuehren("aktiv Spiel starten").equals("false"));
        gast.befehl("klick Bereit");
        Bedienung.warte("Start frei", () -> Bedienung.ausfuehren("aktiv Spiel starten").equals("true"));
    }

    @Test
    public void startMitCountdown() throws Exception {
        Bedienung.ausfuehren("klick Spiel starten");
        // The countdown starts at five seconds, and while it runs the server must refuse a new
        // join.
        Bedienung.warte("Countdown", () -> log().contains("(Wirt) (Timeout) Noch 5 Sekunden!"));
        try (Socket dritter = new Socket("127.0.0.1", port)) {
            // A raw join line in the tab-separated format with version 1.0, the version the
            // servers in VerbindungTest accept, so the countdown is the reason for the refusal.
            dritter.getOutputStream().write("-1\tV\t0\tT\tN\tS\tDritter\tF\t0\tI\t0\tV\t1.0\n".getBytes());
            String antwort = new BufferedReader(new InputStreamReader(dritter.getInputStream())).readLine();
            // The refusal is a single line of type E whose text names the running timeout.
            assertTrue(antwort, antwort.contains("\tE") && antwort.contains("Timeout läuft"));
        }
        assertTrue(gast.befehl("log").contains("(Wirt) (Timeout) Noch 5 Sekunden!"));
        // During the countdown the guest can no longer withdraw readiness.
        assertEquals("false", gast.befehl("aktiv Nicht bereit"));
        Bedienung.warte("Spielfenster", () -> Bedienung.fenster() instanceof SpielFenster);
        Bedienung.warte("Spielfenster beim Gast", () -> gast.befehl("fenster").equals("SpielFenster"));
        // Once the game window is up, the lobby window is no longer shown.
        assertFalse(wirt.isShowing());
    }
}
