/*
 * Plays two rounds of the Beispiel plugin between the local host, driven through Bedienung, and a
 * guest process from Gegenseite, waiting on each side for the expected text before acting. In each
 * round one player clicks Gewinnen and the other Verlieren. The win counts in both player tables
 * are checked after each step, and both sides must end up back in their lobbies. A second test
 * speaks the raw protocol to a Verbindung to check who receives the reply to a plugin check.
 */
package de.jalrivan.core.Spielablauf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Gegenseite;
import de.jalrivan.core.Netzwerk.Verbindung;
import de.jalrivan.core.Sound.Sound;
import de.jalrivan.core.Sound.SoundVerwaltung;
import de.jalrivan.core.Plugins.IPlugin;
import de.jalrivan.core.Plugins.PluginLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Two chosen games in turn, events, wins and plugin sounds, then back to the lobby. */
public class SpielablaufTest {

    /**
     * True only if both entries are present: for "Wirt:1 Gast:0", siege(t, "1", "0") holds but
     * siege(t, "0", "1") fails; the value can also be a ready state such as Nicht bereit.
     */
    private static boolean siege(String tabelle, String wirt, String gast) {
        return tabelle.contains("Wirt:" + wirt) && tabelle.contains("Gast:" + gast);
    }

    @Test
    public void zweiSpieleNacheinander() throws Exception {
        try (Gegenseite gast = Gegenseite.spielMitGast(2)) {

            Bedienung.warte("Spiel 1", () -> Bedienung.ausfuehren("spiel").contains("Beispiel: Wirt mit 2 Spielern (Host)"));
            Map<IPlugin, Map<String, Sound>> sounds = SoundVerwaltung.getSoundListe();
            // Exactly one plugin must have registered sounds, with start among them; the same map
            // object is checked again after the win and must then be empty.
            Bedienung.warte("Sound", () -> sounds.size() == 1 && sounds.values().iterator().next().containsKey("start"));
            assertEquals("Beispiel", sounds.keySet().iterator().next().toString());

            Bedienung.warte("Spiel 1 beim Gast", () -> gast.befehl("spiel").contains("Beispiel: Gast mit 2 Spielern"));
            // Die Eingaben erreichen das Plugin erst nach dem Spielstart; bis dahin wiederholen
            Bedienung.warte("Taste beim Wirt", () -> gast.befehl("taste") != null
                    && Bedienung.ausfuehren("spiel").contains("Empfangen: {Taste=A}"));
            Bedienung.warte("Klick beim Gast", () -> Bedienung.ausfuehren("maus") != null
                    && gast.befehl("spiel").contains("Empfangen: {Klick=70,80}"));

            // The host wins round one and is told to wait, and the guest sees it as having left;
            // once the guest loses too, round two starts with Wirt at 1 and Gast at 0.
            Bedienung.ausfuehren("klick Gewinnen");
            Bedienung.warte("Warten", () -> Bedienung.ausfuehren("spiel").contains("Bitte warten Sie, bis die nächste Runde beginnt."));
            assertTrue(sounds.isEmpty());
            Bedienung.warte("Wirt verlaesst beim Gast", () -> gast.befehl("spiel").contains("Wirt hat das Spiel verlassen"));
            gast.befehl("klick Verlieren");

            Bedienung.warte("Spiel 2", () -> Bedienung.ausfuehren("spiel").contains("Beispiel: Wirt mit 2 Spielern (Host)"));
            assertTrue(siege(Bedienung.ausfuehren("spieler"), "1", "0"));
            Bedienung.warte("Spiel 2 beim Gast", () -> gast.befehl("spiel").contains("Beispiel: Gast"));
            assertTrue(siege(gast.befehl("spieler"), "1", "0"));
            // Round two reverses the order: the guest's win makes it 1 to 1, and the host's loss
            // ends the game on both sides.
            gast.befehl("klick Gewinnen");
            Bedienung.warte("Gast gewinnt", () -> siege(Bedienung.ausfuehren("spieler"), "1", "1"));
            Bedienung.warte("Gast verlaesst Spiel 2", () -> Bedienung.ausfuehren("spiel").contains("Gast hat das Spiel verlassen"));
            Bedienung.ausfuehren("klick Verlieren");
            Bedienung.warte("Spielende", () -> Bedienung.ausfuehren("spiel").contains("Spielende"));
            Bedienung.warte("Spielende beim Gast", () -> gast.befehl("spiel").contains("Spielende"));
            assertTrue(siege(gast.befehl("spieler"), "1", "1"));

            Bedienung.warte("Lobby", () -> Bedienung.ausfuehren("fenster").equals("ServerLobby"));
            Bedienung.warte("Lobby beim Gast", () -> gast.befehl("fenster").equals("ClientLobby"));
            // Ready states are reset in the lobby, and the guest's ready click alone must enable
            // the host's start button again.
            Bedienung.warte("alle nicht bereit", () -> siege(Bedienung.ausfuehren("spieler"), "Nicht bereit", "Nicht bereit"));
            assertEquals("true", gast.befehl("aktiv Bereit"));
            gast.befehl("klick Bereit");
            Bedienung.warte("Start wieder frei", () -> Bedienung.ausfuehren("aktiv Spiel starten").equals("true"));

            // Nach dem Spiel laeuft kein Countdown mehr, den ein Abschied abbrechen koennte
            gast.befehl("schliessen");
            assertEquals(0, gast.ende());
            Bedienung.warte("Gast verlassen", () -> Bedienung.ausfuehren("log").contains("--- Gast verlassen\n"));
            // The one second pause gives a late abort entry time to reach the log before it is
            // checked for absence.
            Bedienung.schlafe(1000);
            assertFalse(Bedienung.ausfuehren("log").contains("--- Spiel abgebrochen"));
        }
    }

    @Test
    public void pluginPruefungAntwortetNurDemFragenden() throws Exception {
        // Port 0 lets Verbindung bind a free port, which getGenutzterPort reports.
        Verbindung v = new Verbindung(null, 0, "Wirt");
        try (Socket anna = new Socket("127.0.0.1", v.getGenutzterPort())) {
            anna.setSoTimeout(10000);
            anna.getOutputStream().write("-1\tV\t0\tT\tN\tS\tAnna\tF\t0\tI\t0\tV\t1.0\n".getBytes());
            BufferedReader ein = new BufferedReader(new InputStreamReader(anna.getInputStream()));
            String zeile;
            // The reply containing A true carries Anna's id after I, which both the later request
            // and the final check use.
            do {
                zeile = ein.readLine();
            } while (!zeile.contains("\tA\ttrue"));
            Matcher id = Pattern.compile("\tI\t(\\d+)").matcher(zeile);
            assertTrue(id.find());
            // Every IAnzeige method returns null, so the Spielablauf is built without a real
            // display.
            IAnzeige anzeige = (IAnzeige) Proxy.newProxyInstance(IAnzeige.class.getClassLoader(),
                    new Class<?>[] {IAnzeige.class}, (p, m, a) -> null);
            new Spielablauf(v, new PluginLoader().getPlugins(), anzeige, s -> { });

            anna.getOutputStream().write(("-1\tX\t" + id.group(1) + "\tS\tA\tBeispiel\t1.0\n").getBytes());
            do {
                zeile = ein.readLine();
            } while (!zeile.matches(".*\tX\t.*\tS\tB(\t.*)?"));
            // Ziel ist der Fragende, nicht alle (0)
            assertEquals(id.group(1), zeile.split("\t")[0]);
        }
    }
}
