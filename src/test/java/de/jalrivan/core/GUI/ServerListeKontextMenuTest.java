/*
 * Drives the server list's context menu through Bedienung as a user would. A server entered by
 * hand appears as one row. A second entry with a bad address raises an error message and leaves
 * that row as it was. The row is then selected and copied to the clipboard, the connect dialog is
 * opened and cancelled, and finally the row is deleted.
 */
package de.jalrivan.core.GUI;

import static org.junit.Assert.assertEquals;

import de.jalrivan.core.Bedienung;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

/** Entering a server by hand and the menu of a selected row. */
public class ServerListeKontextMenuTest {

    @Test
    public void serverVonHandEintragenUndZeilenmenue() throws Exception {
        ServerBrowserGUI gui = Bedienung.starte();
        JTable tabelle = gui.getServerlistTable();

        Bedienung.menue(tabelle, "Server eintragen...");
        Bedienung.eingeben("Servername", "Hand");
        Bedienung.eingeben("Serveradresse", "localhost");
        // No port was typed, so the row carries port 5264; "localhost" shows up resolved as
        // 127.0.0.1.
        Bedienung.warte("Zeile", () -> Bedienung.zeilen(tabelle).equals("Hand:127.0.0.1:5264"));

        Bedienung.menue(tabelle, "Server eintragen...");
        Bedienung.eingeben("Servername", "Falsch");
        Bedienung.eingeben("Serveradresse", "[kaputt");
        assertEquals("Host wurde nicht gefunden", Bedienung.meldung("Fehler"));
        assertEquals("Hand:127.0.0.1:5264", Bedienung.zeilen(tabelle));

        Bedienung.aufEdt(() -> {
            tabelle.changeSelection(0, 0, false, false);
            return null;
        });
        Bedienung.menue(tabelle, "Server kopieren");
        // The copied text is the row's cells separated by spaces, with a trailing space and
        // newline.
        Bedienung.warte("Zwischenablage", () -> "Hand 127.0.0.1 5264 \n".equals(Toolkit.getDefaultToolkit()
                .getSystemClipboard().getData(DataFlavor.stringFlavor)));

        Bedienung.menue(tabelle, "Verbindung zum Server");
        JDialog name = Bedienung.dialog("Verbinden...");
        // Cancelling closes the dialog without connecting, so the row can still be deleted next.
        Bedienung.klick(Bedienung.knopf(name, "Abbrechen"));

        Bedienung.menue(tabelle, "Server löschen");
        // Deletion is polled rather than asserted, because the table may be rebuilt after the menu
        // click returns.
        Bedienung.warte("geloescht", () -> tabelle.getRowCount() == 0);
    }
}
