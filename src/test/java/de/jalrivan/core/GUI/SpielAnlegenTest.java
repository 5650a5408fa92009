/*
 * Checks creating a game while the standard server port is already taken. The dialog opens
 * pre-filled with the configured server name. After a new name is entered, the server lobby opens
 * on the next port and the name is saved. The server is announced over the loopback broadcast, and
 * the lobby shows the Beispiel game, the host as not ready and its four image buttons. The server
 * browser is hidden once the lobby shows.
 */
package de.jalrivan.core.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Netzwerk.physik.Server;
import de.jalrivan.core.Serverbrowser.Host;
import de.jalrivan.core.Serverbrowser.ServerBrowser;
import de.jalrivan.core.Tools.Konfiguration;

import java.net.ServerSocket;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/** Creating a game opens the server lobby on the first free port and announces it. */
public class SpielAnlegenTest {

    @Test
    public void spielAnlegenOeffnetServerLobby() throws Exception {
        Konfiguration.getInstanz().setWert("ServerName", "Vorgabe");
        ServerBrowserGUI gui = Bedienung.starte();
        // Holding the standard port open for the whole test forces the new server onto another
        // port; the assertion below expects 5265.
        try (ServerSocket belegt = new ServerSocket(Server.getStandardPort())) {
            Bedienung.klick(Bedienung.knopf(gui, "Spiel anlegen"));
            JDialog dialog = Bedienung.dialog("Neuer Server...");
            // The field starts with "Vorgabe", the ServerName set before the program started.
            assertEquals("Vorgabe", Bedienung.alle(dialog, JTextField.class).get(0).getText());
            Bedienung.eingeben("Neuer Server...", "Wirt");
            ServerLobby lobby = (ServerLobby) Bedienung.warteFenster(ServerLobby.class);

            assertEquals(5265, ServerBrowser.getInstanz().getVerbindung().getGenutzterPort());
            // The name typed into the dialog replaces the configured ServerName.
            assertEquals("Wirt", Konfiguration.getInstanz().getWert("ServerName"));
            Host angekuendigt = new Host(false, "Wirt", "127.0.0.1", 5265);
            // The announcement arrives asynchronously, so it is polled; the Host here is built
            // with false as its first argument, where hand-entered servers in Bedienung use true.
            Bedienung.warte("Ankuendigung", () -> ServerBrowser.getInstanz().getHostListe().contains(angekuendigt));
            assertEquals("Beispiel", Bedienung.zeilen(Bedienung.tabelle(lobby, "Spiel")));
            assertEquals("Wirt:Nicht bereit", Bedienung.zeilen(Bedienung.tabelle(lobby, "Spieler")));
            for (String bild : new String[] {"waehlen2.gif", "loeschen2.gif", "oben.gif", "unten.gif"}) {
                assertTrue(Bedienung.bildKnopf(lobby, bild).isShowing());
            }
            // A rollover icon is expected on the add button in addition to its normal image.
            assertNotNull(Bedienung.bildKnopf(lobby, "waehlen2.gif").getRolloverIcon());
            assertTrue(!gui.isShowing());
        }
    }
}
