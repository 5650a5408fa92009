/*
 * Test helper: operates the program's windows as a user would (buttons, dialogs, chat, tables,
 * menus) and reads what they show. Both sides of a test use it: the test JVM directly, the second
 * JVM through Gegenseite's command lines. Every wait is bounded.
 */
package de.jalrivan.core;

import de.jalrivan.core.GUI.ClientLobby;
import de.jalrivan.core.GUI.MessageDialog;
import de.jalrivan.core.GUI.ServerBrowserGUI;
import de.jalrivan.core.GUI.ServerLobby;
import de.jalrivan.core.GUI.SpielFenster;
import de.jalrivan.core.Main.Main;
import de.jalrivan.core.Serverbrowser.Host;
import de.jalrivan.core.Serverbrowser.ServerBrowser;
import de.jalrivan.core.Tools.Konfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Holds only static helpers and cannot be instantiated. Each method that reads or changes Swing
 * components does so on the event dispatch thread, through aufEdt or inside a warte condition.
 */
public final class Bedienung {

    /**
     * A loopback broadcast address. starte puts it into this JVM's configuration, and Gegenseite
     * writes it into the second JVM's config file, so both sides use the same address.
     */
    public static final String BROADCAST = "127.255.255.255";

    /**
     * The limit in milliseconds for each warte call: a condition that never holds fails after
     * about 20 seconds plus one 50 ms pause.
     */
    private static final long FRIST = 20000;

    private Bedienung() {
    }

    /**
     * Laedt die Ereignisklassen, bevor Fenster existieren: ihre erste Initialisierung auf dem EDT
     * kann sich sonst mit dem X11-Toolkit-Thread gegenseitig blockieren.
     */
    public static void vorbereiten() {
        // Both calls are made only to trigger initialization of the event classes on the calling
        // thread; their results are discarded.
        MouseEvent.getMouseModifiersText(0);
        KeyEvent.getKeyText(KeyEvent.VK_A);
    }

    /** Startet das Programm wie Main, mit BroadcastIP auf Loopback. */
    public static ServerBrowserGUI starte(String... args) {
        // Runs before Main.main so the event classes are loaded before any window exists.
        vorbereiten();
        // Set before Main.main runs, so the loopback address is already in the configuration when
        // the program starts.
        Konfiguration.getInstanz().setWert("BroadcastIP", BROADCAST);
        Main.main(args);
        // Whether or not the browser is visible when Main.main returns, warteFenster polls until a
        // showing ServerBrowserGUI exists; the cast relies on sichtbar returning only instances of
        // the class it is given.
        return (ServerBrowserGUI) warteFenster(ServerBrowserGUI.class);
    }

    /**
     * Runs bedingung on the EDT every 50 ms until it returns true. Any failure inside it arrives
     * as an AssertionError, because aufEdt wraps exceptions. Such a failure counts as "not yet"
     * and is kept as the cause of the final timeout error. For example, a condition that always
     * throws fails after about 20 s and carries its last error.
     */
    public static void warte(String was, Callable<Boolean> bedingung) {
        long ende = System.currentTimeMillis() + FRIST;
        AssertionError letzter = null;
        while (true) {
            try {
                if (aufEdt(bedingung)) {
                    return;
                }
            } catch (AssertionError e) {
                // z. B. eine Tabelle, die gerade aus einem anderen Thread neu aufgebaut wird
                letzter = e;
            }
            // The deadline is checked only after a failed try, so the condition is always
            // evaluated at least once.
            if (System.currentTimeMillis() > ende) {
                throw new AssertionError("Zeit abgelaufen: " + was, letzter);
            }
            schlafe(50);
        }
    }

    /**
     * Turns an interrupt into an AssertionError, so callers need not declare InterruptedException.
     */
    public static void schlafe(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs aufgabe on the event dispatch thread and hands its result back to the caller; the two
     * references carry the value or the exception across threads.
     */
    public static <T> T aufEdt(Callable<T> aufgabe) {
        AtomicReference<T> wert = new AtomicReference<>();
        AtomicReference<Exception> fehler = new AtomicReference<>();
        Runnable r = () -> {
            try {
                wert.set(aufgabe.call());
            } catch (Exception e) {
                fehler.set(e);
            }
        };
        try {
            // invokeAndWait must not be called from the EDT itself, so on the EDT the task runs
            // directly.
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeAndWait(r);
            }
        } catch (InvocationTargetException e) {
            // Throwables that r does not catch, such as an AssertionError thrown by aufgabe, reach
            // the caller here, rethrown as an AssertionError with the original as cause.
            throw new AssertionError(e.getCause());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Exceptions from aufgabe were caught inside r and are rethrown here as AssertionError on
        // the calling thread.
        if (fehler.get() != null) {
            throw new AssertionError(fehler.get());
        }
        return wert.get();
    }

    /** Das oberste sichtbare Fenster: Spielfenster vor Lobby vor Serverbrowser, sonst null. */
    public static Window fenster() {
        // The list order sets the priority: a showing game window wins over either lobby, and both
        // lobbies win over the server browser.
        for (Class<?> k : List.of(SpielFenster.class, ServerLobby.class, ClientLobby.class,
                ServerBrowserGUI.class)) {
            Window w = sichtbar(k);
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /**
     * Returns the first showing window of class k in Window.getWindows order; isShowing skips
     * windows that are still listed but hidden or disposed.
     */
    private static Window sichtbar(Class<?> k) {
        return aufEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (k.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            return null;
        });
    }

    /**
     * After the wait, the window is looked up once more to return it.
     */
    public static Window warteFenster(Class<?> k) {
        warte("Fenster " + k.getSimpleName(), () -> sichtbar(k) != null);
        return sichtbar(k);
    }

    /**
     * Collects matches depth-first, each component before its descendants; c itself is not
     * included. Because every Swing component is a Container, the search also descends into
     * buttons and similar components.
     */
    public static <T extends Component> List<T> alle(Container c, Class<T> k) {
        List<T> liste = new ArrayList<>();
        for (Component teil : c.getComponents()) {
            if (k.isInstance(teil)) {
                liste.add(k.cast(teil));
            }
            if (teil instanceof Container) {
                liste.addAll(alle((Container) teil, k));
            }
        }
        return liste;
    }

    /** Der sichtbare Knopf mit dem Text, sonst null. */
    private static AbstractButton findeKnopf(Container c, String text) {
        // Returns the first match in alle's order; isShowing skips buttons on hidden panels.
        for (AbstractButton b : alle(c, AbstractButton.class)) {
            if (text.equals(b.getText()) && b.isShowing()) {
                return b;
            }
        }
        return null;
    }

    /** Wartet begrenzt, bis der Container einen sichtbaren Knopf mit dem Text hat. */
    public static AbstractButton knopf(Container c, String text) {
        // The wait only proves that a matching button exists; a fresh lookup on the EDT returns
        // it.
        warte("Knopf " + text, () -> findeKnopf(c, text) != null);
        return aufEdt(() -> findeKnopf(c, text));
    }

    /** Der Knopf, dessen Bild aus bilder/datei stammt. */
    public static AbstractButton bildKnopf(Container c, String datei) {
        // Matches on the icon's description ending in "bilder/" plus the file name, so the icon
        // must keep the path it was loaded from. There is no wait and no visibility check; a
        // missing button fails at once.
        return aufEdt(() -> {
            for (AbstractButton b : alle(c, AbstractButton.class)) {
                if (b.getIcon() instanceof ImageIcon
                        && ((ImageIcon) b.getIcon()).getDescription().endsWith("bilder/" + datei)) {
                    return b;
                }
            }
            throw new AssertionError("Kein Knopf mit " + datei);
        });
    }

    /** Klickt spaeter auf dem EDT, da der Klick einen modalen Dialog oeffnen kann. */
    public static void klick(AbstractButton b) {
        // Returns at once: doClick runs later on the EDT, so a modal dialog opened by the click
        // cannot block the caller. Callers wait for the effect separately, for example with dialog
        // or warte.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Der sichtbare Dialog mit dem Titel, sonst null. */
    private static JDialog offenerDialog(String titel) {
        // Matches the exact title; it is called only inside aufEdt or warte conditions, so it
        // walks the windows on the EDT.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && titel.equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /**
     * The same wait-then-look-up pattern as knopf, for a showing dialog.
     */
    public static JDialog dialog(String titel) {
        warte("Dialog " + titel, () -> offenerDialog(titel) != null);
        return aufEdt(() -> offenerDialog(titel));
    }

    /** Gibt text in den Eingabedialog und bestaetigt mit OK. */
    public static void eingeben(String titel, String text) {
        JDialog d = dialog(titel);
        aufEdt(() -> {
            // The text goes into the dialog's first text field in component order.
            alle(d, JTextField.class).get(0).setText(text);
            return null;
        });
        klick(knopf(d, "OK"));
        // Waiting until the dialog has closed keeps the next step from acting while it is still
        // open.
        warte("Dialog zu", () -> !d.isShowing());
    }

    /** Liest die Meldung eines MessageDialogs und schliesst ihn mit OK. */
    public static String meldung(String titel) {
        JDialog d = dialog(titel);
        // The message is read from the first text area before the dialog is closed.
        String text = aufEdt(() -> alle(d, JTextArea.class).get(0).getText());
        klick(knopf(d, "OK"));
        warte("Meldung zu", () -> !d.isShowing());
        return text;
    }

    /**
     * True for any showing MessageDialog, whatever its title.
     */
    private static boolean meldungOffen() {
        for (Window w : Window.getWindows()) {
            if (w instanceof MessageDialog && w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Die Spielertabelle, die Tabelle der Spiele oder der gewaehlten Spiele. */
    public static JTable tabelle(Container c, String spalte) {
        return aufEdt(() -> {
            for (JTable t : alle(c, JTable.class)) {
                if (t.getColumnName(0).startsWith(spalte)) {
                    return t;
                }
            }
            throw new AssertionError("Keine Tabelle " + spalte);
        });
    }

    /** Zeilen einer Tabelle als "a:b,c:d". */
    public static String zeilen(JTable t) {
        return aufEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (int z = 0; z < t.getRowCount(); z++) {
                sb.append(z > 0 ? "," : "");
                for (int s = 0; s < t.getColumnCount(); s++) {
                    sb.append(s > 0 ? ":" : "").append(t.getValueAt(z, s));
                }
            }
            return sb.toString();
        });
    }

    /** Rechtsklick auf die Komponente, dann den Menueeintrag des offenen Kontextmenues. */
    public static void menue(Component c, String eintrag) {
        // A synthetic right-button click at (5,5) with the popup-trigger flag set, dispatched
        // synchronously on the EDT. The component's listener must open its popup during this
        // dispatch for the lookup below to find it.
        aufEdt(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // Searches only the direct children of popup menus on the current selection path, and
        // fails at once if the entry is missing.
        JMenuItem item = aufEdt(() -> {
            for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (e instanceof JPopupMenu) {
                    for (Component teil : ((JPopupMenu) e).getComponents()) {
                        if (teil instanceof JMenuItem && eintrag.equals(((JMenuItem) teil).getText())) {
                            return (JMenuItem) teil;
                        }
                    }
                }
            }
            throw new AssertionError("Kein Eintrag " + eintrag);
        });
        // klick is used because the entry may open a modal dialog.
        klick(item);
    }

    /** Fuehrt einen Befehl im obersten Fenster aus, z. B. "chat Hallo", und liefert das Ergebnis. */
    public static String ausfuehren(String befehl) {
        // Splits only at the first space, so the rest may contain spaces; without one, rest is "".
        String[] t = befehl.split(" ", 2);
        String rest = t.length > 1 ? t[1] : "";
        // w is fixed before the switch and is null when none of the known windows shows; "fenster"
        // reports that case as "keins".
        Window w = fenster();
        switch (t[0]) {
        case "anlegen":
            klick(knopf(w, "Spiel anlegen"));
            eingeben("Neuer Server...", rest);
            // Waiting for the lobby makes sure the connection exists before its port is read; the
            // port comes back as text.
            warteFenster(ServerLobby.class);
            return "" + ServerBrowser.getInstanz().getVerbindung().getGenutzterPort();
        case "verbinden": {
            // rest is "port name", for example "5265 Gast": the port to enter and the player name
            // to type into the connect dialog.
            String[] pn = rest.split(" ");
            ServerBrowserGUI gui = (ServerBrowserGUI) w;
            Host ziel = eintragen(gui, "Ziel", Integer.parseInt(pn[0]));
            // Antworten auf die Broadcast-Anfrage bauen die Tabelle aus einem anderen Thread neu auf
            // und heben dabei die Auswahl auf: dann bleibt der Klick ohne Dialog und wird wiederholt
            AbstractButton verbinden = knopf(gui, "Verbinden");
            // An array, so the lambda can update the time of the last try. Since it starts at 0,
            // the first check clicks at once, and later tries follow at most once per second.
            long[] letzterKlick = {0};
            warte("Dialog Verbinden...", () -> {
                if (offenerDialog("Verbinden...") != null) {
                    return true;
                }
                if (System.currentTimeMillis() - letzterKlick[0] > 1000) {
                    letzterKlick[0] = System.currentTimeMillis();
                    // Selection and click run in one EDT task, so no table rebuild can come
                    // between them.
                    SwingUtilities.invokeLater(() -> {
                        waehleZeile(gui.getServerlistTable(), ziel::equals);
                        verbinden.doClick();
                    });
                }
                return false;
            });
            eingeben("Verbinden...", pn[1]);
            // Either outcome ends the wait; any showing MessageDialog counts as failure.
            warte("Lobby oder Fehler", () -> sichtbar(ClientLobby.class) != null || meldungOffen());
            // Answers "lobby", or else the text of the "Fehler" message, which meldung also
            // closes.
            return sichtbar(ClientLobby.class) != null ? "lobby" : meldung("Fehler");
        }
        case "chat":
            aufEdt(() -> {
                JTextField f = alle(w, JTextField.class).get(0);
                f.setText(rest);
                // postActionEvent fires the field's action listeners as if Enter had been pressed.
                f.postActionEvent();
                return null;
            });
            return "ok";
        case "log":
            // Returns the whole content of the window's first text area.
            return aufEdt(() -> alle(w, JTextArea.class).get(0).getText());
        case "spieler":
            return zeilen(tabelle(w, "Spieler"));
        case "spiele":
            // rest is the header prefix of the wanted table.
            return zeilen(tabelle(w, rest));
        case "klick":
            // Das Spiel zeigt seine Knoepfe erst kurz nach dem Oeffnen des Fensters
            warte("Fenster mit " + rest, () -> findeKnopf(fenster(), rest) != null);
            klick(knopf(fenster(), rest));
            return "ok";
        case "aktiv":
            AbstractButton knopf = knopf(w, rest);
            // Waits for the button, then answers "true" or "false".
            return "" + aufEdt(knopf::isEnabled);
        case "waehle":
            aufEdt(() -> {
                JTable spiele = tabelle(w, "Spiel");
                // The first row of the games table is selected before each press of the add button
                // below.
                spiele.changeSelection(0, 0, false, false);
                return null;
            });
            // rest must be a number; for example "waehle 2" presses twice, and "waehle 0" only
            // selects the row.
            for (int i = 0; i < Integer.parseInt(rest); i++) {
                bildKnopf(w, "waehlen2.gif").doClick();
            }
            // Answers the rows of the table whose header starts with "Gew".
            return zeilen(tabelle(w, "Gew"));
        case "kicke": {
            JTable spieler = tabelle(w, "Spieler");
            aufEdt(() -> {
                // Selects the row whose first cell, as text, equals rest, then picks "Kicken" from
                // that table's context menu.
                waehleZeile(spieler, wert -> rest.equals("" + wert));
                return null;
            });
            menue(spieler, "Kicken");
            return "ok";
        }
        case "taste":
            aufEdt(() -> {
                // A synthetic KEY_PRESSED for 'a' without modifiers, dispatched synchronously to
                // the window on the EDT.
                w.dispatchEvent(new KeyEvent(w, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_A, 'a'));
                return null;
            });
            return "ok";
        case "maus":
            aufEdt(() -> {
                // A synthetic left click at (70,80) in the window's coordinates.
                w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        0, 70, 80, 1, false, MouseEvent.BUTTON1));
                return null;
            });
            return "ok";
        case "spiel":
            return aufEdt(() -> {
                StringBuilder sb = new StringBuilder();
                for (JLabel l : alle(w, JLabel.class)) {
                    // Collects the text of each showing label except one reading "Chat", each
                    // followed by '|'; for example, two labels give "A|B|".
                    if (l.isShowing() && !"Chat".equals(l.getText())) {
                        sb.append(l.getText()).append('|');
                    }
                }
                return sb.toString();
            });
        case "fenster":
            // Answers the simple class name of the topmost window, or "keins" when none shows.
            return w == null ? "keins" : w.getClass().getSimpleName();
        case "schliessen":
            // Sends WINDOW_CLOSING as if the user closed the window; invokeLater makes the command
            // return without waiting for the window's reaction.
            SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
            return "ok";
        case "meldung":
            // rest is the title of the message dialog to read and close.
            return meldung(rest);
        default:
            // Gegenseite turns this error into an answer that starts with "fehler".
            throw new AssertionError("Unbekannter Befehl " + befehl);
        }
    }

    /** Waehlt wie ein Klick die Zeile, deren erste Spalte passt. */
    private static void waehleZeile(JTable t, Predicate<Object> passt) {
        // Each matching row is selected in turn, without toggling or extending, so the last match
        // ends up as the only selection. Callers run this on the EDT.
        for (int z = 0; z < t.getRowCount(); z++) {
            if (passt.test(t.getValueAt(z, 0))) {
                t.changeSelection(z, 0, false, false);
            }
        }
    }

    /** Traegt einen Server von Hand ein, wie der Dialog des Kontextmenues es tut. */
    public static Host eintragen(ServerBrowserGUI gui, String name, int port) {
        aufEdt(() -> {
            // Adds the row through the GUI's own method, so it appears like a server entered by
            // hand.
            gui.serverEintragen(name, "127.0.0.1", port);
            return null;
        });
        try {
            // A Host with the same values is returned for comparison with table cells; a checked
            // exception from its constructor becomes an AssertionError.
            return new Host(true, name, "127.0.0.1", port);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
