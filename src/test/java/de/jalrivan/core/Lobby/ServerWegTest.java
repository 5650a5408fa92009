/*
 * Runs the client in this JVM against a server that each test starts through Gegenseite. It checks
 * what the client reports when the server ends the connection. The first test has the server kick
 * the guest, and the second closes the server during a game. Both tests end with the client back
 * in the server browser. The server lives in try-with-resources, so the tests share only the
 * browser started in setup.
 */
package de.jalrivan.core.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Gegenseite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Kicked by the server, and the server gone during a game; the client is here. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerWegTest {

    @BeforeClass
    public static void browser() {
        Bedienung.starte();
    }

    @Test
    public void gekicktZurueckZumBrowser() throws Exception {
        try (Gegenseite wirt = Gegenseite.starte()) {
            // The server's anlegen answers with its port, which is fed straight into the client's
            // verbinden command.
            assertEquals("lobby", Bedienung.ausfuehren("verbinden " + wirt.befehl("anlegen Wirt") + " Gast"));
            Bedienung.warte("Gast beim Wirt", () -> wirt.befehl("spieler").contains("Gast"));
            wirt.befehl("kicke Gast");
            // Both sides are checked: the client logs the kick reason and the server logs the
            // departure.
            Bedienung.warte("gekickt", () -> Bedienung.ausfuehren("log")
                    .contains("--- Keine Verbindung zum Server: vom Server gekickt\n"));
            Bedienung.warte("verlassen beim Wirt", () -> wirt.befehl("log").contains("--- Gast verlassen\n"));
            Bedienung.warte("zurueck im Browser", () -> Bedienung.ausfuehren("fenster").equals("ServerBrowserGUI"));
        }
    }

    @Test
    public void serverWegImSpiel() throws Exception {
        try (Gegenseite wirt = Gegenseite.starte()) {
            assertEquals("lobby", Bedienung.ausfuehren("verbinden " + wirt.befehl("anlegen Wirt2") + " Gast"));
            Bedienung.ausfuehren("klick Bereit");
            Bedienung.warte("Gast bereit", () -> wirt.befehl("spieler").contains("Gast:Bereit"));
            wirt.befehl("waehle 1");
            wirt.befehl("klick Spiel starten");
            // The client's game text must show the game and its player before the server is
            // closed.
            Bedienung.warte("Spiel", () -> Bedienung.ausfuehren("spiel").contains("Beispiel: Gast"));
            wirt.befehl("schliessen");
            // The server side must end with 0 before the client's reaction is checked.
            assertEquals(0, wirt.ende());
            Bedienung.warte("Verbindung verloren", () -> Bedienung.ausfuehren("spiel").contains("Serververbindung verloren"));
            // Only the prefix is checked, since the reason after it is not fixed by this test.
            assertTrue(Bedienung.ausfuehren("log").contains("--- Keine Verbindung zum Server: "));
            Bedienung.warte("zurueck im Browser", () -> Bedienung.ausfuehren("fenster").equals("ServerBrowserGUI"));
        }
    }
}
