/*
 * Builds a temporary plugins folder and points user.dir at its parent. The folder holds two copies
 * of the shipped Beispiel.jar plus three manifest-only jars written by jar. The test checks which
 * jars PluginLoader accepts and what it prints for the rest. It then uses Serverkonfig to set the
 * loaded plugin's playable flag for several player counts, and PluginCellRenderer to show the
 * unplayable state in red. System.out is swapped for a buffer only around loading, so that the
 * messages can be searched.
 */
package de.jalrivan.core.Plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.jalrivan.core.GUI.PluginCellRenderer;
import de.jalrivan.core.Serverkonfig.Serverkonfig;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JTable;

import org.junit.Test;

/** Which jars in plugins/ become games, and the playable range of a game. */
public class PluginLoaderTest {

    /**
     * Writes a jar that holds only a manifest, with every plugin attribute in one named section;
     * callers vary the section name and the class, while the player range is fixed at 1 to 4.
     */
    private static void jar(Path datei, String abschnitt, String klasse) throws Exception {
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Attributes a = new Attributes();
        for (String[] eintrag : new String[][] {{"Author", "Test"}, {"Version", "1.0"},
                {"PluginName", datei.getFileName().toString()}, {"Class", klasse}, {"Min-Players", "1"},
                {"Max-Players", "4"}, {"Required-Version", "1.0"}}) {
            a.putValue(eintrag[0], eintrag[1]);
        }
        m.getEntries().put(abschnitt, a);
        // Closing the stream writes the jar without any entries.
        try (OutputStream aus = new JarOutputStream(Files.newOutputStream(datei), m)) {
            // nur das Manifest
        }
    }

    @Test
    public void laedtNurGueltigePluginsUndPrueftDieSpielerzahl() throws Exception {
        Path ordner = Files.createTempDirectory("jalrivan").resolve("plugins");
        Files.createDirectories(ordner);
        Files.copy(Paths.get("plugins", "Beispiel.jar"), ordner.resolve("Beispiel.jar"));
        Files.copy(Paths.get("plugins", "Beispiel.jar"), ordner.resolve("Kopie.jar"));
        // Names a real class but in a section called Anderes; no message is checked for it, only
        // that it is not loaded.
        jar(ordner.resolve("Fremd.jar"), "Anderes", "beispiel.BeispielSpiel");
        // Names a class that does not exist.
        jar(ordner.resolve("Fehlt.jar"), "JalriVan", "beispiel.GibtEsNicht");
        // Names a class that exists but does not implement IPlugin.
        jar(ordner.resolve("KeinPlugin.jar"), "JalriVan", "java.lang.String");
        // The test relies on PluginLoader resolving plugins/ against user.dir, so the temporary
        // parent folder takes its place.
        System.setProperty("user.dir", ordner.getParent().toString());

        PrintStream alt = System.out;
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        System.setOut(new PrintStream(ausgabe, true));
        List<Plugin> plugins;
        try {
            plugins = new PluginLoader().getPlugins();
        } finally {
            // Restored in finally, so a failing loader does not leave System.out redirected for
            // later tests.
            System.setOut(alt);
        }
        // Only one plugin survives: Kopie.jar is rejected as an already known class, and the
        // others are rejected for the reasons checked below.
        assertEquals("[Beispiel]", plugins.toString());
        String log = ausgabe.toString();
        assertTrue(log, log.contains("Klasse ist bereits bekannt (Beispiel)"));
        assertTrue(log, log.contains("Fehlt.jar - Manifest-Klasse nicht gefunden"));
        assertTrue(log, log.contains("KeinPlugin.jar - IPlugin nicht implementiert"));

        Serverkonfig konfig = new Serverkonfig(plugins);
        Plugin beispiel = plugins.get(0);
        // Each getPlugins call sets the flag for that player count; for Beispiel, 1 and 4 are
        // playable, while 0 and 5 are not.
        for (int spieler : new int[] {1, 4}) {
            konfig.getPlugins(spieler);
            assertTrue(beispiel.istSpielbar());
        }
        for (int spieler : new int[] {0, 5}) {
            konfig.getPlugins(spieler);
            assertFalse(beispiel.istSpielbar());
        }
        JTable tabelle = new JTable(new Object[][] {{beispiel}}, new Object[] {"Spiel"});
        // After the last call with 5 players the plugin is unplayable, which the renderer draws in
        // red.
        assertEquals(Color.RED, tabelle.prepareRenderer(new PluginCellRenderer(), 0, 0).getForeground());
    }
}
