/*
 * Starts a game with one guest through Gegenseite.spielMitGast and has the guest close its window
 * during the five-second countdown. The test then reads the guest's settings file from its own
 * home directory, and the server's log and lock reason. Finally it checks that the server still
 * shows its lobby after a wait longer than the countdown, so the aborted countdown never starts a
 * game.
 */
package de.jalrivan.core.Lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Gegenseite;
import de.jalrivan.core.Serverbrowser.ServerBrowser;

import java.nio.file.Files;

import org.junit.Test;

/** A player who closes his lobby during the countdown saves, leaves and aborts it. */
public class TimeOutTest {

    @Test
    public void verlassenWaehrendDesCountdownsBrichtAb() throws Exception {
        try (Gegenseite gast = Gegenseite.spielMitGast(1)) {
            Bedienung.warte("Countdown", () -> Bedienung.ausfuehren("log").contains("Noch 5 Sekunden!"));

            gast.befehl("schliessen");
            assertEquals(0, gast.ende());
            // The guest writes its config under gast.heim, so the user name and broadcast address
            // it ran with can be read back from there.
            String einstellungen = Files.readString(gast.heim.resolve(".jalrivan/config"));
            assertTrue(einstellungen, einstellungen.contains("<UserName>Gast</UserName>")
                    && einstellungen.contains("<BroadcastIP>127.255.255.255</BroadcastIP>"));
            Bedienung.warte("Abbruch", () -> Bedienung.ausfuehren("log").contains("--- Gast verlassen\n--- Spiel abgebrochen\n"));
            // An empty lock reason is the value that makes Verbindung accept joins again, as
            // VerbindungTest.ablehnungUndKick shows.
            assertEquals("", ServerBrowser.getInstanz().getVerbindung().getSperrGrund());
            assertEquals("true", Bedienung.ausfuehren("aktiv Spiel starten"));
            // Six seconds is longer than the five-second countdown, so a still-running countdown
            // would have switched windows by then.
            Bedienung.schlafe(6000);
            assertEquals("ServerLobby", Bedienung.ausfuehren("fenster"));
        }
    }
}
