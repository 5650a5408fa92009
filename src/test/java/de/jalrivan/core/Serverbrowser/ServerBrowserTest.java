/*
 * Drives a host process through Gegenseite and the local server browser through Bedienung to check
 * three joins in order: one refused while the host's game runs, one to a port where nothing
 * listens, and one accepted once the host is back in its lobby. The host's port comes from its
 * "anlegen" reply and is used for both attempts against it, and the try block closes the host when
 * the test ends.
 */
package de.jalrivan.core.Serverbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Gegenseite;
import de.jalrivan.core.GUI.ClientLobby;
import de.jalrivan.core.GUI.ServerBrowserGUI;
import de.jalrivan.core.Tools.Konfiguration;

import java.net.ServerSocket;

import org.junit.Test;

/** Joining a game, refused while the server plays, and an unreachable server. */
public class ServerBrowserTest {

    @Test
    public void beitretenAbgelehntUnerreichbarUndAngenommen() throws Exception {
        try (Gegenseite wirt = Gegenseite.starte()) {
            String port = wirt.befehl("anlegen Wirt");
            ServerBrowserGUI gui = Bedienung.starte();
            wirt.befehl("waehle 1");
            wirt.befehl("klick Spiel starten");

            // The host clicked start just before, so this join is refused, and no row containing
            // Ziel may show up in the browser list afterwards.
            assertEquals("Fehler beim Verbinden:\nDer Server lehnt die Verbindung ab",
                    Bedienung.ausfuehren("verbinden " + port + " Gast"));
            assertFalse(Bedienung.zeilen(gui.getServerlistTable()).contains("Ziel"));

            int frei;
            // Port 0 makes the system pick a free port, and closing the socket at once leaves
            // nothing listening there; only the error prefix is checked, as the rest of the text
            // comes from the failed connection.
            try (ServerSocket s = new ServerSocket(0)) {
                frei = s.getLocalPort();
            }
            assertTrue(Bedienung.ausfuehren("verbinden " + frei + " Gast").startsWith("Fehler beim Verbinden:\n"));

            Bedienung.warte("Spiel des Wirts", () -> wirt.befehl("fenster").equals("SpielFenster"));
            wirt.befehl("klick Gewinnen");
            Bedienung.warte("Wirt zurueck in der Lobby", () -> wirt.befehl("fenster").equals("ServerLobby"));
            assertEquals("lobby", Bedienung.ausfuehren("verbinden " + port + " Gast"));
            assertEquals("Gast", Konfiguration.getInstanz().getWert("UserName"));
            ClientLobby lobby = (ClientLobby) Bedienung.fenster();
            String spieler = Bedienung.zeilen(Bedienung.tabelle(lobby, "Spieler"));
            assertTrue(spieler, spieler.contains("Wirt:Bereit") || spieler.contains("Wirt:Nicht bereit"));
            assertTrue(spieler, spieler.contains("Gast:Nicht bereit"));
            Bedienung.warte("Gast beim Wirt", () -> wirt.befehl("spieler").contains("Gast"));
        }
    }
}
