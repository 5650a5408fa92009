/*
 * Checks program start in two ways. In this JVM it starts with switches and inspects the Log flags
 * and the components of the browser window. In a second process it starts with --help, reads the
 * help message there, and expects the process to end with 0.
 */
package de.jalrivan.core.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.Bedienung;
import de.jalrivan.core.Gegenseite;
import de.jalrivan.core.GUI.Banner;
import de.jalrivan.core.GUI.ServerBrowserGUI;
import de.jalrivan.core.GUI.TableServerListe;
import de.jalrivan.core.GUI.TitelBanner;
import de.jalrivan.core.Tools.Log;

import org.junit.Test;

/** The start opens the server browser; the help dialog ends the program. */
public class MainTest {

    @Test
    public void startOeffnetServerBrowserMitSchaltern() {
        // Ein Proxy ohne Port wird nur gemeldet, der Start geht weiter
        ServerBrowserGUI gui = Bedienung.starte("-proxy", "127.0.0.1", "-debug", "-whitebox");
        // -debug and -whitebox each set the matching Log flag.
        assertTrue(Log.getDebug());
        assertTrue(Log.getWhitebox());
        assertEquals("JalriVan.de", gui.getTitle());
        // Exactly one of each component type is expected, so building one twice on start fails
        // here.
        assertEquals(1, Bedienung.alle(gui, TitelBanner.class).size());
        assertEquals(1, Bedienung.alle(gui, TableServerListe.class).size());
        assertEquals(1, Bedienung.alle(gui, Banner.class).size());
        for (String knopf : new String[] {"Aktualisieren", "Spiel anlegen", "Verbinden"}) {
            assertTrue(Bedienung.knopf(gui, knopf).isShowing());
        }
    }

    @Test
    public void hilfeZeigtParameterUndBeendet() throws Exception {
        try (Gegenseite hilfe = Gegenseite.starte("--help")) {
            // The help text is read from the message titled JalriVan.de, the same title the
            // browser window gets.
            String text = hilfe.befehl("meldung JalriVan.de");
            // The text starts with the parameter list, and the help switch comes first.
            assertTrue(text, text.startsWith("Parameter:\n-h || --help"));
            assertTrue(text, text.contains("\n-whitebox") && text.contains("\n-debug"));
            assertEquals(0, hilfe.ende());
        }
    }
}
