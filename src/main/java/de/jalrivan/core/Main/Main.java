/*
 * Starts the client by reading command-line flags for help, proxy and log levels, then installing
 * the Metal look and feel, loading the configuration and opening the server browser window. The
 * flags are handled before anything else, so the whitebox and debug switches already apply to the
 * log lines written during start-up. The proxy flag reads the following argument as host and port
 * and hands them to Verbindung before any connection is made.
 */
package de.jalrivan.core.Main;

import de.jalrivan.core.GUI.DefaultTheme;
import de.jalrivan.core.GUI.MessageDialog;
import de.jalrivan.core.GUI.ServerBrowserGUI;
import de.jalrivan.core.Netzwerk.Verbindung;
import de.jalrivan.core.Serverbrowser.ServerBrowser;
import de.jalrivan.core.Tools.Konfiguration;
import de.jalrivan.core.Tools.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Main {

    public static final String VERSION = "1.0";

    /**
     * Setzt das Metal L&F mit dem {@link DefaultTheme}
     */
    private static void initLookAndFeel() {
        // The theme is set before the look and feel is installed, because MetalLookAndFeel picks
        // up the current theme when it is applied. If the look and feel is unsupported, only the
        // stack trace is printed and Swing keeps its default look.
        try {
            MetalLookAndFeel.setCurrentTheme(new DefaultTheme());
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    }

    /**
     * Einstiegspunkt des Hauptprogramms
     * @param args Die Parameter (z.B. Proxyeinstellungen)
     */
    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // Help shows the dialog and then exits the JVM, so later arguments are never processed
            // and no browser window opens.
            if (arg.equals("-h") || arg.equals("--help")) {
                MessageDialog hilfe = new MessageDialog(new JFrame(),
                        "JalriVan.de",
                        "Parameter:\n" +
                                "-h || --help            -- Diese Hilfe aufrufen\n" +
                                "-proxy host:port  -- Den Proxy setzen \n" +
                                "-whitebox         -- Aktiviert die \"WhiteBox\" Ausgaben.\n" +
                                "-debug            -- Aktiviert die \"Debug\" Asugaben.");
                hilfe.setVisible(true);
                System.exit(0);
                return;
            } else if (arg.equals("-proxy")) {
                if (i < args.length - 1) {
                    String[] proxyinfo = args[i + 1].split(":");
                    try {
                        Verbindung.setzeProxy(
                                InetAddress.getByName(proxyinfo[0]),
                                Integer.parseInt(proxyinfo[1])
                        );
                        Log.out("Proxy gesetzt auf " + args[i + 1]);
                    } catch (UnknownHostException e) {
                        Log.out("Unbekannter Host: " + args[i + 1]);
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        // Ohne ":port" oder mit einem Port, der keine Zahl ist
                        Log.out("Bitte geben Sie den Proxy als host:port an: " + args[i + 1]);
                    }
                } else {
                    Log.out("Bitte geben Sie einen Host an");
                }
            }
            // These are separate ifs rather than else branches, and only exact matches switch the
            // log modes.
            if (arg.equals("-whitebox")) {
                Log.setWhitebox(true);
            }
            if (arg.equals("-debug")) {
                Log.setDebug(true);
            }
        }
        Log.out("Starte JalriVan Version " + VERSION + "...");

        //Initialisiere Swing Look & Feel
        initLookAndFeel();

        //Lade Startkonfiguration
        Konfiguration.getInstanz();

        //Initialisiere Server Browser und Gui
        ServerBrowser browser = ServerBrowser.getInstanz();
        // The browser singleton is handed to the GUI. The configuration instance is fetched just
        // above with its result discarded, so it exists before the browser and window are created.
        ServerBrowserGUI gui = new ServerBrowserGUI(browser);
        gui.setVisible(true);
    }

}
