/*
 * Lists known game hosts from a ServerBrowser in a table and lets the user refresh the list,
 * create a game or connect to a selected host. The frame registers itself with the ServerBrowser
 * as its view, and the ServerBrowser calls back with host list updates, errors and a lobby to
 * open. Creating a game and connecting both open a name dialog, whose receiver stores the name in
 * Konfiguration and then calls either eigenenServerStarten or einloggenServer. When a lobby
 * starts, a lobby window opens and this frame is disposed.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Lobby.Lobby;
import de.jalrivan.core.Serverbrowser.Host;
import de.jalrivan.core.Serverbrowser.IServerBrowserView;
import de.jalrivan.core.Serverbrowser.ServerBrowser;
import de.jalrivan.core.Tools.Konfiguration;
import de.jalrivan.core.Tools.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * Grafische Oberflache um einen Server zur Verbindung zu auszuwählen.
 * 
 */
@SuppressWarnings("serial")
public class ServerBrowserGUI extends JFrame implements IServerBrowserView,
		ITextKonstanten {

	/** The j scroll pane. */
	private static JScrollPane jScrollPane = null;

	/** Der j content pane. */
	private JPanel jContentPane = null;

	/** The j button refresh. */
	private JButton jButtonRefresh = null;

	/** The j button new. */
	private JButton jButtonNew = null;

	/** The j button connect. */
	private JButton jButtonConnect = null;

	/** The jTable serverList . */
	private TableServerListe jTableServerList = null;

	/** The j split pane. */
	private JSplitPane jSplitPane = null;

	/** The j panel banner. */
	private JPanel jPanelBanner = null;

	/** The sb. */
	private ServerBrowser sb;

	/** Die Hostliste des ServerBrowsers. */
	private List<Host> hostListe = new LinkedList<Host>();

	/** The Selektion aufheben. */
	private KeyAdapter selektionAufheben = new KeyAdapter() {
		// Escape only clears the table selection. The same adapter is attached to both the frame
		// and the table, so it works whichever of them has focus.
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				jTableServerList.clearSelection();
				return;
			}
		}
	};

	/**
	 * Der Nameempfaenger.
	 * 
	 */
	private class NameDialogResultatEmpfaenger implements IDialogResultatEmpfaenger {

		/** The server browser. */
		private JFrame serverBrowser = null;

		/** The host. */
		private Host host = null;

		/**
		 * Instanz erzeugen.
		 * 
		 * @param serverBrowser
		 *           the server browser
		 * @param host
		 *           the host
		 */
		public NameDialogResultatEmpfaenger(JFrame serverBrowser, Host host) {
			// A null host means the receiver creates a game; a non-null host means it logs in to
			// that host.
			this.serverBrowser = serverBrowser;
			this.host = host;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see de.jalrivan.core.GUI.IDialogResultatEmpfaenger#verarbeiteDialogResultat
		 * (java.lang.String)
		 */
		@Override
		public void verarbeiteDialogResultat(String eingabe) {
			// The error prefix is updated just before each call, so the catch reports which step
			// failed; the generic "Fehler" remains only if the IOException comes before either
			// branch.
			String fehlertext = "Fehler";
			Konfiguration k;
			try {
				k = Konfiguration.getInstanz();
				// The name is saved in Konfiguration before the server call, so it stays stored
				// even if that call fails.
				if (sb != null) {
					if (host == null) {
						k.setWert("ServerName", eingabe);
						fehlertext = "Fehler bei dem Erstellen des Servers:";
						sb.eigenenServerStarten(eingabe);
					}
					else {
						k.setWert("UserName", eingabe);
						fehlertext = "Fehler beim Verbinden:";
						sb.einloggenServer(host, eingabe);
					}
				}
			}
			catch (IOException e) {
				// The error is logged and also shown in a modal dialog owned by the browser frame.
				Log.out(fehlertext + e);
				MessageDialog eId = new MessageDialog(serverBrowser, "Fehler",
						fehlertext + "\n" + e.getMessage());
				eId.setVisible(true);
			}
		}
	}

	/**
	 * Erzeuge neue Instanz.
	 * 
	 * @param sbrowser
	 *           the sbrowser
	 */
	public ServerBrowserGUI(ServerBrowser sbrowser) {
		// sb must be set before initialisierung, because building the table reads its host list.
		sb = sbrowser;
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The frame registers as the view before the UI exists. aktualisiereHostListe therefore
		// checks that the table is non-null.
		sbrowser.serverBrowserBeobachterAnmelden(this);
		initialisierung();
		// Refreshing dereferences sb, so a null ServerBrowser is not accepted here, even though
		// other methods check sb for null.
		refreshServerListe();
		this.addWindowListener(new WindowAdapter() {
			// On close, the configuration is saved before the JVM exits.
			public void windowClosing(WindowEvent we) {
				Konfiguration.getInstanz().speichere();
				System.exit(0);
			}
		});
	}

	/**
	 * This method initializes jSplitPane.
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPane() {
		TitelBanner titel = new TitelBanner();
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			// The split pane holds the banner in a 100-pixel top part and the scrolling server
			// table below it.
			jSplitPane.setBounds(new Rectangle(12, 17, 633, 524));
			jSplitPane.setDividerLocation(100);
			jSplitPane.setDividerSize(1);
			jSplitPane.setBackground(new Color(153, 153, 255));
			jSplitPane.setBottomComponent(getJScrollPane());
			// add() liefert das hinzugefuegte, innere Banner zurueck
			jSplitPane.setTopComponent(titel.add(new TitelBanner()));
			jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		}
		return jSplitPane;
	}

	/**
	 * This method initializes jScrollPane.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		// This field is static, so the first instance creates the scroll pane and every later
		// instance reuses it.
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
			jScrollPane.setBackground(new Color(0, 20, 126));
			jScrollPane.getViewport().setBackground(Color.black);

		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable.
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTableServerList == null) {
			// The table is handed this frame, and the frame keeps it in jTableServerList for the
			// context menu and the connect action.
			jTableServerList = new TableServerListe(this);
			jTableServerList.setSize(new Dimension(150, 80));
			jTableServerList.setPreferredSize(new Dimension(350, 390));
			jTableServerList.getTableHeader().setReorderingAllowed(false);
			jTableServerList.addKeyListener(this.selektionAufheben);

			jTableServerList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A right click opens the context menu. Its second argument is true when no
					// row is selected, which makes the menu offer only adding a server.
					if (e.getButton() == MouseEvent.BUTTON3) {
						ServerListeKontextMenu kontext = new ServerListeKontextMenu(ServerBrowserGUI.this,
								(jTableServerList.getSelectedRowCount() == 0));
						kontext.show(e.getComponent(), e.getX(), e.getY());
					}
					// A left double click connects to the selected host, exactly like the
					// Verbinden button.
					if ((e.getButton() == MouseEvent.BUTTON1)
							&& (e.getClickCount() == 2)) {
						zuServerVerbinden();
					}
				}
			});

			if (sb != null) {
				this.hostListe = sb.getHostListe();
				// Each row has the Host object in column 0, followed by its IP address and port.
				// zuServerVerbinden and the context menu read column 0 back as a Host.
				for (Host host : sb.getHostListe()) {
					jTableServerList.addRow(host, host.getHostIP().getHostAddress(),
							host.getHostPort());
				}
			}
		}
		return jTableServerList;
	}

	/**
	 * Server eintragen.
	 * 
	 * @param name
	 *           the name
	 * @param adresse
	 *           the adresse
	 * @param port
	 *           the port
	 */
	@Override
	public void serverEintragen(String name, String adresse, int port) {
		if (sb != null) {
			try {
				// Host creation may throw UnknownHostException for an address that cannot be
				// resolved. In that case nothing is added and an error dialog is shown.
				sb.hostHinzufuegen(new Host(true, name, adresse, port));
				// After adding the host, a broadcast is sent and the table is rebuilt from the
				// ServerBrowser's list.
				refreshServerListe();
			}
			catch (UnknownHostException e) {
				Log.out("Fehler beim Erzeugen von Host " + name + ": " + e.getMessage());
				MessageDialog mdl = new MessageDialog(this, "Fehler",
						"Host wurde nicht gefunden");
				mdl.setVisible(true);
			}
		}
	}

	/**
	 * This method initializes jButton.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonRefresh() {
		if (jButtonRefresh == null) {
			jButtonRefresh = new JButton();
			// All three buttons sit near y 554 in the null-layout content pane, with Refresh on
			// the left, New in the middle and Connect on the right.
			jButtonRefresh.setBounds(new Rectangle(46, 554, 179, 31));
			jButtonRefresh.setBackground(new Color(0, 20, 126));
			jButtonRefresh.setForeground(new Color(255, 153, 0));
			jButtonRefresh.setEnabled(true);
			jButtonRefresh.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 20));
			jButtonRefresh.setRolloverEnabled(false);
			jButtonRefresh.setSelected(true);
			jButtonRefresh.setText("Aktualisieren");
			jButtonRefresh.setVisible(true);
			jButtonRefresh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshServerListe();
				}
			});
		}
		return jButtonRefresh;
	}

	/**
	 * This method initializes jButton1.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonConnect() {
		if (jButtonConnect == null) {
			jButtonConnect = new JButton();
			jButtonConnect.setBounds(new Rectangle(434, 555, 183, 31));
			jButtonConnect.setBackground(new Color(0, 20, 126));
			jButtonConnect.setForeground(new Color(255, 153, 0));
			jButtonConnect.setEnabled(true);
			jButtonConnect.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 20));
			jButtonConnect.setRolloverEnabled(false);
			jButtonConnect.setSelected(true);
			jButtonConnect.setText("Verbinden");
			jButtonConnect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					zuServerVerbinden();
				}
			});
		}
		return jButtonConnect;
	}

	/**
	 * This method initializes buttonNew1.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNew() {
		if (jButtonNew == null) {
			jButtonNew = new JButton();
			jButtonNew.setBounds(new Rectangle(242, 554, 179, 31));
			jButtonNew.setBackground(new Color(0, 20, 126));
			jButtonNew.setForeground(new Color(255, 153, 0));
			jButtonNew.setEnabled(true);
			jButtonNew.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 20));
			jButtonNew.setRolloverEnabled(false);
			jButtonNew.setSelected(true);
			jButtonNew.setText("Spiel anlegen");
			jButtonNew.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					newServer();
				}
			});
			this.dispose();
		}
		return jButtonNew;
	}

	/**
	 * This method initializes this.
	 */
	private void initialisierung() {
		this.setSize(670, 715);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 670x715 frame; on a 1920x1080 screen it lands at (625, 182), because integer
		// division drops the half pixel.
		this.setLocation((dim.width - this.getWidth()) / 2,
				(dim.height - this.getHeight()) / 2);
		// Building the content pane here creates the buttons, the split pane, the table and the
		// banner, so this call must come first.
		this.setContentPane(getJContentPane());
		this.setTitle("JalriVan.de");
		this.setResizable(false);
		this.addKeyListener(selektionAufheben);
	}

	/**
	 * This method initializes jContentPane.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.setBackground(new Color(0, 20, 126));

			jContentPane.add(getJButtonRefresh(), null);
			jContentPane.add(getJButtonNew(), null);
			jContentPane.add(getJButtonConnect(), null);
			jContentPane.add(getJSplitPane(), null);
			jContentPane.add(getJPanelBanner(), null);

		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanelBanner.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBanner() {
		if (jPanelBanner == null) {
			Banner banner = new Banner();
			jPanelBanner = new JPanel();
			jPanelBanner.setLocation(new Point(97, 605));
			// The panel takes the banner's own size and sits at y 605, below the buttons.
			jPanelBanner.setSize(banner.getBannerWidth(), banner.getBannerHeight());
			jPanelBanner.setBackground(new Color(0, 20, 126));
			jPanelBanner.add(banner, null);
		}
		return jPanelBanner;
	}

	/**
	 * Aktualisiere host liste.
	 */
	@Override
	public void aktualisiereHostListe() {
		// Does nothing until both the ServerBrowser and the table exist, because the ServerBrowser
		// may call this before the UI is built.
		if ((sb != null) && (jTableServerList != null)) {
			hostListe = sb.getHostListe();
			// The table is fully rebuilt: all rows are cleared, then one row is added per current
			// host, so no row lingers for a removed host.
			jTableServerList.loescheAlleZeilen();
			for (Host host : hostListe) {
				jTableServerList.addRow(host, host.getHostIP().getHostAddress(),
						host.getHostPort());
			}
			jTableServerList.fireListeners();
		}
	}

	/**
	 * Entferne host aus liste.
	 * 
	 * @param hostToRemove
	 *           the host to remove
	 */
	public void entferneHostAusListe(Host hostToRemove) {
		if (sb != null) {
			// Only the ServerBrowser's list changes here; the table shows the change on its next
			// rebuild.
			sb.hostEntfernen(hostToRemove);
		}
	}

	/**
	 * Start client lobby.
	 * 
	 * @param lobby
	 *           the lobby
	 * @see de.jalrivan.core.Serverbrowser.IServerBrowserView#startClientLobby
	 *      (de.jalrivan.core.Lobby.Lobby)
	 */
	@Override
	public void startClientLobby(Lobby lobby) {
		ClientLobby clientLobby = new ClientLobby(lobby, this);
		// The lobby window ends the application when closed, then this frame is disposed so that
		// only the lobby stays open.
		clientLobby.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		clientLobby.setVisible(true);
		this.dispose();
	}

	/**
	 * Start server lobby.
	 * 
	 * @param lobby
	 *           the lobby
	 * @see de.jalrivan.core.Serverbrowser.IServerBrowserView#startServerLobby
	 *      (de.jalrivan.core.Lobby.Lobby)
	 */
	@Override
	public void startServerLobby(Lobby lobby) {
		ServerLobby serverLobby = new ServerLobby(lobby, this);
		serverLobby.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		serverLobby.setVisible(true);
		this.dispose();
	}

	/**
	 * Zu server verbinden.
	 */
	public void zuServerVerbinden() {
		// With no row selected (-1), nothing happens.
		int selectedRow = jTableServerList.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		String username = Konfiguration.getInstanz().getWert("UserName");
		// The stored user name is offered as the default, or the operating-system user name when
		// none is stored yet.
		if (username == null) {
			username = System.getProperty("user.name");
		}
		NameDialogResultatEmpfaenger nd = new NameDialogResultatEmpfaenger(this,
				(Host) jTableServerList.getValueAt(selectedRow, 0));
		TextEingabeDialog bt = new TextEingabeDialog(this, nd, "Verbinden...",
				"Bitte wählen Sie Ihren Namen:", username);
		bt.setVisible(true);
	}

	/**
	 * Refresh server liste.
	 */
	@Override
	public void refreshServerListe() {
		// The LAN broadcast is sent first, then the table is reloaded with the hosts the
		// ServerBrowser knows at that moment.
		sb.getLanBroadcasting().broadcastClient();
		aktualisiereHostListe();
	}

	/**
	 * New server.
	 */
	public void newServer() {
		String name = Konfiguration.getInstanz().getWert("ServerName");
		if (name == null) {
			name = System.getProperty("user.name");
		}
		NameDialogResultatEmpfaenger nd = new NameDialogResultatEmpfaenger(this,
				null);
		TextEingabeDialog bt = new TextEingabeDialog(this, nd, "Neuer Server...",
				"Bitte wählen Sie einen Namen:", name);
		bt.setVisible(true);
	}

	/**
	 * Hole serverlist table.
	 * 
	 * @return the serverlist table
	 */
	public TableServerListe getServerlistTable() {
		// Returns null until getJTable has run during initialisierung.
		return this.jTableServerList;
	}

	/**
	 * Fehler.
	 * 
	 * @param message
	 *           the message
	 */
	@Override
	public void fehler(String message) {
		// Every message shown here gets the prefix "Fehler beim Verbinden:", whatever the error
		// was.
		MessageDialog mb = new MessageDialog(this, "Fehler", "Fehler beim Verbinden:\n" + message);
		mb.setVisible(true);
	}
}
