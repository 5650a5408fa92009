/*
 * Popup menu for the server table, built anew on each right click. The constructor's flag chooses
 * one of two item sets: on an empty selection it offers only manual entry of a server, otherwise
 * it offers copy, delete and connect for the selected rows. All actions work through the
 * ServerBrowserGUI passed in and the table it exposes. The menu registers itself as clipboard
 * owner when copying.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Netzwerk.physik.Server;
import de.jalrivan.core.Serverbrowser.Host;
import de.jalrivan.core.Tools.Log;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Kontextmenu über der Serverliste.
 * 
 */
public class ServerListeKontextMenu extends JPopupMenu implements
		ClipboardOwner {
	
	/**
	 * Der Dialogresultatempfaenger.
	 * 
	 */
	private class DialogResultatEmpfaenger implements IDialogResultatEmpfaenger {
		
		/** Das resultat. */
		private String resultat = null;

		/**
		 * Gibt resultat zurueck.
		 * 
		 * @return the resultat
		 */
		public String getResultat() {
			// Stays null until the dialog delivers a result, so null means no input was received.
			return resultat;
		}

		/**
		 * Verarbeite dialog resultat.
		 * 
		 * @param resultat the resultat
		 * 
		 * @see de.jalrivan.core.GUI.IDialogResultatEmpfaenger#verarbeiteDialogResultat(java.lang.String)
		 */
		public void verarbeiteDialogResultat(String resultat) {
			this.resultat = resultat;
		}
	}

	/** Der Kopieren. */
	private JMenuItem kopieren;

	/** Der Löschen. */
	private JMenuItem loeschen;

	/** Der Verbinden. */
	private JMenuItem verbinden;

	/** Der Neuer server. */
	private JMenuItem neuerServer;

	/** The separator. */
	private JSeparator separator;

	/** Das Serverbrowserfenster. */
	private ServerBrowserGUI serverBrowser;

	/**
	 * Instanz erzeugen.
	 * 
	 * @param serverBrowser
	 *           das Serverbrowserfenster
	 * @param auswahlLeer
	 *           true, wenn kein Eintrag ausgewählt ist
	 */
	public ServerListeKontextMenu(ServerBrowserGUI serverBrowser,
	    boolean auswahlLeer) {
		this.serverBrowser = serverBrowser;
		this.setForeground(Color.orange);
		this.setBackground(Color.black);

		UIDefaults d = UIManager.getDefaults();
		// These keys go into the shared UIManager defaults. They therefore affect menu items
		// created anywhere after this point, not only this menu.
		d.put("MenuItem.selectionForeground", Color.black);
		d.put("MenuItem.selectionBackground", Color.orange);

		if (auswahlLeer) {
			initLeereListeMenuKomponenten();
		}
		else {
			initListenEintragMenuKomponenten();
		}
	}

	/**
	 * Server List Menu Bar.
	 * 
	 * @param serverBrowser
	 *           das Serverbrowserfenster
	 */
	public ServerListeKontextMenu(ServerBrowserGUI serverBrowser) {
		// Without a flag, the menu for a selected entry is built.
		this(serverBrowser, false);
	}

	/**
	 * Menu Komponenten für das erzeugen eines Serverelementes.
	 */
	private void initLeereListeMenuKomponenten() {
		this.neuerServer = new JMenuItem("Server eintragen...");
		this.neuerServer.setForeground(Color.orange);
		this.neuerServer.setBackground(Color.black);
		this.neuerServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				serverEintragen();
			}
		});
		this.add(this.neuerServer);
	}

	/**
	 * Menu Komponenten für einen Listeneintrag tritt auf wenn ein Server ausgewählt wurde.
	 */
	private void initListenEintragMenuKomponenten() {
		this.separator = new JSeparator();
		this.kopieren = new JMenuItem("Server kopieren");
		this.kopieren.setForeground(Color.orange);
		this.kopieren.setBackground(Color.black);
		this.loeschen = new JMenuItem("Server löschen");
		this.loeschen.setForeground(Color.orange);
		this.loeschen.setBackground(Color.black);
		this.verbinden = new JMenuItem("Verbindung zum Server");
		this.verbinden.setForeground(Color.orange);
		this.verbinden.setBackground(Color.black);
		// The listeners are attached before the items are added. All three items exist by then,
		// because they were created just above.
		this.initListener();
		this.add(this.kopieren);
		this.add(this.loeschen);
		this.add(this.separator);
		this.add(this.verbinden);
	}

	/**
	 * Initialisiere listener.
	 */
	private void initListener() {
		this.kopieren.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setClipboardKopieren();
			}
		});

		this.loeschen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				loescheAusgewaehlteZeile();
			}
		});

		this.verbinden.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				zumServerVerbinden();
			}
		});
	}

	/**
	 * Trägt den Server in die Liste ein.
	 */
	@SuppressWarnings("synthetic-access")
	private void serverEintragen() {
		// Each dialog gets its own receiver, so a result left by the first dialog cannot be read
		// as the address.
		DialogResultatEmpfaenger namensEmpfaenger = new DialogResultatEmpfaenger();
		DialogResultatEmpfaenger adressEmpfaenger = new DialogResultatEmpfaenger();
		TextEingabeDialog bt = new TextEingabeDialog(this.serverBrowser, namensEmpfaenger,
		    "Servername", "Bitte geben Sie einen Servernamen ein:");
		bt.setVisible(true);
		// The result is read as soon as setVisible returns. If the name dialog delivered nothing
		// by then, the method stops before asking for the address.
		String name = namensEmpfaenger.getResultat();
		if (name == null) {
			return;
		}
		bt = new TextEingabeDialog(this.serverBrowser, adressEmpfaenger, "Serveradresse",
		    "Bitte geben Sie eine Adresse oder Hostnamen ein:");
		bt.setVisible(true);
		String address = adressEmpfaenger.getResultat();

		if ((name != null) && (address != null)) {
			Log.debug("Füge neuen Host hinzu: " + name + "/" + address);
			// Manually entered servers always use the standard server port; there is no way to
			// enter a different one.
			this.serverBrowser.serverEintragen(name, address, Server
			    .getStandardPort());
		}
	}

	/**
	 * Setzt die ausgewählten Serverelemente in den Clipboard.
	 */
	private void setClipboardKopieren() {
		String kopietext = "";
		// Each selected row becomes one line of its cell values, each followed by a space. Two
		// rows with three columns give "h1 a1 p1 \nh2 a2 p2 \n", where the host cell prints the
		// Host's toString.
		for (int i : this.serverBrowser.getServerlistTable().getSelectedRows()) {
			for (int spalte = 0; spalte < this.serverBrowser.getServerlistTable()
			    .getColumnCount(); spalte++) {
				kopietext += this.serverBrowser.getServerlistTable().getValueAt(i, spalte) + " ";
			}
			kopietext += "\n";
		}
		StringSelection clipboard = new StringSelection(kopietext);
		// Passing this as owner lets the clipboard call lostOwnership when other content replaces
		// the copy.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(clipboard,
		    this);
	}

	/**
	 * Löscht alle ausgewählten Elemente aus der Liste.
	 */
	private void loescheAusgewaehlteZeile() {
		DefaultTableModel model = (DefaultTableModel) this.serverBrowser
		    .getServerlistTable().getModel();
		List<Host> toDelete = new ArrayList<Host>();
		// Nothing is deleted unless a cell is selected.
		if (this.serverBrowser.getServerlistTable().getSelectedColumn() >= 0) {
			for (int row : this.serverBrowser.getServerlistTable()
			    .getSelectedRows()) {
				// All hosts are collected from the selected rows before any is removed, so every
				// row index is read against the same table contents.
				toDelete.add((Host) model.getValueAt(row, 0));
			}
		}
		for (Host h : toDelete) {
			this.serverBrowser.entferneHostAusListe(h);
		}

		// Listeners are notified once, after all removals.
		this.serverBrowser.getServerlistTable().fireListeners();
	}

	/**
	 * Verbindet zum ausgewählten Server.
	 */
	private void zumServerVerbinden() {
		this.serverBrowser.zuServerVerbinden();
	}

	/**
	 * Lost ownership.
	 * 
	 * @param clipboard
	 *           the clipboard
	 * @param contents
	 *           the contents
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard,
	 *      java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// nix
	}
}
