/*
 * Client lobby window with a chat area, an input field and a send button, a table of players
 * showing ready or win status, a ready toggle button and a banner. All of these are placed with
 * absolute bounds on a ClientPluginAnzeige that serves as content pane. User actions go to the
 * lobby through IGuiLobby (chatten, setReady, lobbyBeenden). The lobby calls back through the
 * ILobby methods, once this window is registered as a listener, to append chat lines, update
 * status cells, rebuild the player table or switch windows. Closing the window saves the
 * configuration, ends the lobby and exits the JVM.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Lobby.ILobby;
import de.jalrivan.core.Lobby.Lobby;
import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Spielablauf.IAnzeige;
import de.jalrivan.core.Tools.Konfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

public class ClientLobby extends JFrame implements ILobby, ITextKonstanten {

	// Spielerliste Model
	private DefaultTableModel spielerModell = new DefaultTableModel();

	private JPanel contentPane = null;

	private JButton buttonChatSend = null;

	private JTextArea textAreaChat = null;

	private JTextField textFieldChat = null;

	private JLabel labelChat = null;

	private JPanel panelBanner = null;

	private JScrollPane scrollPaneSpielerStatus = null;

	private JScrollPane scrollPaneTextAreaChat = null;

	private JTable table = null;

	private JButton buttonReady = null;

	private JLabel labelTitle = null;

	private JPanel panelHintergrund = null;

	/**
	 * Holds the Lobby passed to the constructor; every user action and every player query goes
	 * through this reference.
	 */
	private IGuiLobby lobby = null;

	/**
	 * Server browser window that zurueckZumServerbrowser shows again.
	 */
	private ServerBrowserGUI serverBrowser = null;

	/**
	 * Created together with the frame and later installed as content pane, so the plugin table
	 * lies under the lobby widgets.
	 */
	private ClientPluginAnzeige pluginAnzeige = new ClientPluginAnzeige();

	/**
	 * Built lazily on first use; the document listener on the chat field enables and disables this
	 * button as text appears and vanishes.
	 */
	private JButton getButtonChatSend() {
		if(buttonChatSend == null) {
			buttonChatSend = new JButton();
			buttonChatSend.setBounds(new Rectangle(552 , 585, 90 , 20));
			buttonChatSend.setBackground(new Color(0, 20, 126));
			buttonChatSend.setForeground(new Color(255, 153, 0));
			buttonChatSend.setEnabled(true);
			buttonChatSend.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 13));
			buttonChatSend.setRolloverEnabled(false);
			buttonChatSend.setSelected(true);
			// The later setEnabled(false) wins, so the button stays disabled until text is typed.
			buttonChatSend.setEnabled(false);
			buttonChatSend.setText(TEXT_SENDEN);
			buttonChatSend.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sends the field text and clears it; clearing fires removeUpdate, which
					// disables the button again.
					if(lobby != null){
						lobby.chatten(textFieldChat.getText());
						textFieldChat.setText("");
					}
				}
			});
		}
		return buttonChatSend;
	}


	public ClientLobby(Lobby lobby, ServerBrowserGUI serverBrowser) {

		this.lobby = lobby;

		this.serverBrowser = serverBrowser;

		// Fuegt Listener hinzu, um direkt sinnvolle Reaktionen ausloesen zu koennen
		lobby.listenerHinzufuegen(this);

		// initialize builds the player table through spielerListeNeuAufbauen, which calls
		// lobby.getSpielerListe, so this.lobby must be assigned before this call.
		initialize();

		// *** Fensterlistener ***
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {

				//(re) Speicherung der Konfiguration
				Konfiguration.getInstanz().speichere();

				//Verbindung abbauen
				lobby.lobbyBeenden();
				// Ends the whole JVM instead of returning to the server browser.
				System.exit(0);
			}
		});
	}


	private void initialize() {
		this.setSize(670,715);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the fixed 670x715 frame, e.g. on a 1920x1080 screen the location is
		// ((1920-670)/2, (1080-715)/2) = (625, 182).
		this.setLocation((dim.width - getWidth()) / 2,(dim.height - getHeight()) / 2);
		this.setBackground(new Color(153, 204, 255));
		this.setContentPane(getJContentPane());
		this.setTitle(TEXT_TITEL);
		this.setResizable(false);
	}


	private JPanel getJContentPane() {
		if (contentPane == null) {
			labelTitle = new JLabel();
			labelTitle.setBounds(new Rectangle(20, 12, 175, 29));
			labelTitle.setForeground(new Color(255, 153, 0));
			labelTitle.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 25));
			labelTitle.setText("Lobby");
			labelChat = new JLabel();
			labelChat.setBounds(new Rectangle(317, 474, 50, 22));
			labelChat.setForeground(new Color(255, 153, 0));
			labelChat.setFont(new Font("Arial", Font.BOLD, 15));
			labelChat.setText("Chat");
			// The plugin panel becomes the content pane with null layout, so every added widget
			// needs its own bounds. Swing paints components added earlier on top, so the plugin
			// table added in ClientPluginAnzeige's constructor lies above the black panel added
			// last at nearly the same bounds.
			contentPane = pluginAnzeige;
			contentPane.setLayout(null);
			contentPane.setBackground(new Color(0, 20, 126));
			contentPane.add(getButtonChatSend(), null);
			contentPane.add(getJScrollPaneTextAreaChat(), null);
			contentPane.add(getTextFieldChat(), null);
			contentPane.add(labelChat, null);
			contentPane.add(getPanelBanner(), null);
			contentPane.add(getJScrollPaneSpielerStatus(), null);
			contentPane.add(getButtonReady(), null);
			contentPane.add(labelTitle, null);
			contentPane.add(getPanelHintergrund(), null);
		}
		return contentPane;
	}


	private JScrollPane getJScrollPaneTextAreaChat() {
		if (scrollPaneTextAreaChat == null) {
			scrollPaneTextAreaChat = new JScrollPane();
			scrollPaneTextAreaChat.setBounds(new Rectangle(14, 496, 638, 80));
			scrollPaneTextAreaChat.setViewportView(getTextAreaChat());
		}
		return scrollPaneTextAreaChat;
	}


	private JPanel getPanelBanner() {
		if(panelBanner == null) {
			Banner banner = new Banner();
			panelBanner = new JPanel();
			panelBanner.setLocation(new Point(97,605));
			// The holder is sized from the banner right after the banner is created; if no image
			// has arrived yet, this is 485 by 100.
			panelBanner.setSize(banner.getBannerWidth(),banner.getBannerHeight());
			panelBanner.setBackground(new Color(0, 20, 126));
			panelBanner.add(banner,null);
		}
		return panelBanner;
	}


	private JScrollPane getJScrollPaneSpielerStatus() {
		if (scrollPaneSpielerStatus == null) {
			scrollPaneSpielerStatus = new JScrollPane();
			scrollPaneSpielerStatus.setBounds(new Rectangle(480, 49, 170, 370));
			scrollPaneSpielerStatus.setViewportView(getTable());
			scrollPaneSpielerStatus.getViewport().setBackground(Color.black);

		}
		return scrollPaneSpielerStatus;
	}


	private JTable getTable() {
		if (table == null) {
			// Als Grundstruktur fuer die Tabellenansicht legen wir das Standard Model an, um Dinge wie z.B. das automatische Einziehen neuer Eintraege leicht nutzen zu koennen

			spielerModell.addColumn("Spielername");
			spielerModell.addColumn(TEXT_STATUS_SPALTE);

			// Baut die Tabelle auf
			spielerListeNeuAufbauen();

			// The table wraps the shared model, so later setRowCount, addRow and setValueAt calls
			// on spielerModell appear without touching the table itself.
			table = new JTable(spielerModell);
			table.setSize(new Dimension(150, 80));
			// A disabled table cannot be edited or selected by the user; only the lobby callbacks
			// change its contents.
			table.setEnabled(false);
			table.setForeground(Color.orange);
			table.setBackground(Color.black);
			table.setSelectionBackground(Color.orange);
			table.setSelectionForeground(Color.black);
			table.setGridColor(new Color(0,20,126));
			table.setGridColor(Color.black);
			table.setLocation(new Point(0,0));
			table.setRowSelectionAllowed(true);
			// Verhindert ein Umordnen von Spalten
			table.getTableHeader().setReorderingAllowed(false);
		}
		return table;
	}


	/**
	 * Clears all rows and refills them from the lobby's map. Each row holds the player object
	 * itself in column 0, displayed through its toString, and Bereit or Nicht bereit in column 1.
	 * Row order follows the map's key iteration order.
	 */
	private void spielerListeNeuAufbauen() {

		// Alle Daten entfernen
		spielerModell.setRowCount(0);

		String status;

		// Spielerliste von Lobby holen
		Map<ISpieler, Boolean> spielerListe = lobby.getSpielerListe();

		Iterator<ISpieler> itObj = spielerListe.keySet().iterator();
		while (itObj.hasNext()){
			ISpieler spieler = itObj.next();
			// The Boolean is unboxed here, so a player mapped to null would throw a
			// NullPointerException.
			status = (spielerListe.get(spieler)) ? TEXT_READY : TEXT_UNREADY;

			// The ISpieler object is stored instead of its name so that readyStatusAendern and
			// siegeStatusAendern can find the row by reference.
			spielerModell.addRow(new Object[]{spieler, status});
		}
	}


	/**
	 * The button text holds the local state; it changes only when the lobby reports the change
	 * back through readyStatusAendern.
	 */
	private JButton getButtonReady() {
		if (buttonReady == null) {
			buttonReady = new JButton();
			buttonReady.setBounds(new Rectangle(480, 430, 170, 30));
			buttonReady.setBackground(new Color(0, 20, 126));
			buttonReady.setForeground(new Color(255, 153, 0));
			buttonReady.setEnabled(true);
			buttonReady.setFont(new Font("Arial", Font.BOLD, 20));
			buttonReady.setRolloverEnabled(false);
			buttonReady.setSelected(true);
			buttonReady.setText(TEXT_READY);
			buttonReady.setEnabled(true);
			buttonReady.addActionListener(new ActionListener() {
				// While the text reads TEXT_READY a click sends true, otherwise false, so the same
				// button toggles in both directions.
				public void actionPerformed(ActionEvent e) {

					// Wenn noch nicht ready
					if(buttonReady.getText().equals(TEXT_READY)){
						lobby.setReady(true);
					}else{//Wenn schon ready
						lobby.setReady(false);
					}

				}
			});
		}
		return buttonReady;
	}


	private JPanel getPanelHintergrund() {
		if (panelHintergrund == null) {
			panelHintergrund = new JPanel();
			// Black backdrop at nearly the bounds of the plugin table, which is painted above it.
			panelHintergrund.setBounds(new Rectangle(12, 49, 454, 412));
			panelHintergrund.setBackground(Color.black);

		}
		return panelHintergrund;
	}


	private JTextArea getTextAreaChat() {
		if (textAreaChat == null) {
			textAreaChat = new JTextArea();
			textAreaChat.setBounds(new Rectangle(14, 496, 638, 80));
			textAreaChat.setEditable(false);
		}
		return textAreaChat;
	}


	private JTextField getTextFieldChat() {
		if (textFieldChat == null) {
			textFieldChat = new JTextField();
			textFieldChat.setBounds(new Rectangle(14, 585, 526, 19));
			textFieldChat.setEditable(true);

			// *** UI-Event ***
			textFieldChat.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Enter on an empty field sends nothing; otherwise the text goes to the lobby
					// and the field is cleared.
					if(lobby != null && textFieldChat.getText().length() > 0){
						lobby.chatten(textFieldChat.getText());
						textFieldChat.setText("");
					}
				}
			});

			// *** UI-Event ***
			textFieldChat.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
				}
				// Any insertion enables sending; removeUpdate disables it only once the field is
				// empty, so partial deletions leave it enabled.
				public void insertUpdate(DocumentEvent e) {
					if(textFieldChat.getText().length() > 0)
						buttonChatSend.setEnabled(true);
				}
				public void removeUpdate(DocumentEvent e) {
					if(textFieldChat.getText().length() <= 0) // Zeichen, dass der Text vollstaendig geloescht wurde
						buttonChatSend.setEnabled(false);
				}
			});
		}
		return textFieldChat;
	}


	/*
	 * **********************************************
	 * Ab hier folgt die Reaktion auf das Lobby-Interface
	 * **********************************************
	 */

	// Wird von chatten in lobby genutzt, um nachricht im Chat darzustellen
	public void nachrichtAnzeigen(String nachricht) {
		// Appends one line, then sets the vertical scroll bar to its maximum so that the newest
		// message stays visible.
		this.textAreaChat.append(nachricht + "\n");
		// Setzt ScrollBar runter
		JScrollBar s = scrollPaneTextAreaChat.getVerticalScrollBar();
		s.setValue(s.getMaximum());
	}


	// Wird von lobby genutzt, um Status zu setzen
	public void readyStatusAendern(ISpieler absender, boolean ready) {

		// Setzt Text des eigenen Knopfes auf Info Ready=Ja -> Knopf zeigt nicht ready an
		if(absender == lobby.getAktuellerSpieler())
			buttonReady.setText(ready ? TEXT_UNREADY : TEXT_READY);

		// Wenn bisher siege stand ersetze diesen durch status
		if(spielerModell.getColumnName(1).equals(TEXT_SIEGE_SPALTE))
			spielerModell.setColumnIdentifiers(new String[]{TEXT_SPIELER_SPALTE, TEXT_STATUS_SPALTE});

		// Sucht die Zeile des Spielers (Vergleich per Referenz) und setzt dort den Status
		for(int i=0; i< spielerModell.getRowCount(); i++){

			// A reference match requires the same ISpieler objects that getSpielerListe returned;
			// an equal but distinct object finds no row.
			if(spielerModell.getValueAt(i, 0) == absender){

				spielerModell.setValueAt(ready ? TEXT_READY : TEXT_UNREADY, i, 1);
			}
		}
	}


	// Wird von lobby genutzt, um Siege zu setzen
	public void siegeStatusAendern(ISpieler absender) {

		// Wenn bisher Status stand ersetze diesen durch siege
		if(spielerModell.getColumnName(1).equals(TEXT_STATUS_SPALTE))
			spielerModell.setColumnIdentifiers(new String[]{TEXT_SPIELER_SPALTE, TEXT_SIEGE_SPALTE});

		// Sucht die Zeile des Spielers (Vergleich per Referenz) und setzt dort die Siege
		for(int i=0; i< spielerModell.getRowCount(); i++){
			// setColumnIdentifiers only renames the two columns and keeps existing rows. The cell
			// for this player then gets the win count as text, e.g. 3 wins become "3".
			if(spielerModell.getValueAt(i, 0) == absender){

				spielerModell.setValueAt(absender.getSiege() + "", i, 1);
			}
		}
	}


	/*
	 *  Dient als Listener, um zu registrieren wer die Lobby betritt oder verlaesst
	 */
	public void spielerListeAendern(ISpieler spieler, boolean beigetreten) {

		// Writes a line such as "--- <player> beigetreten" to the chat before the table is rebuilt
		// from the lobby's current map.
		nachrichtAnzeigen("--- " + spieler + (beigetreten ? " beigetreten" : " verlassen"));

		spielerListeNeuAufbauen();
	}


	public void zurueckZumServerbrowser() {
		// Releases this frame and shows the server browser given to the constructor again.
		this.dispose();
		serverBrowser.setVisible(true);
	}


	public void pluginAuswaehlen(String plugin) {
	}


	public void setPluginListe(List<Plugin> plugins) {
		this.pluginAnzeige.updateListe(plugins);
	}


	public void anzeigen() {
		// *** Sich als Listener eintragen ***
		lobby.listenerHinzufuegen(this);

		// The frame is registered as listener again before it is shown.
		setVisible(true);
	}


	public ILobby getSpielfenster() {
		// Creates the game window for the same lobby with this frame as reference, hides the lobby
		// window and returns the game window typed as ILobby.
		SpielFenster fenster = new SpielFenster(lobby, this);
		this.setVisible(false);
		return fenster;
	}


	@Override
	public IAnzeige getIAnzeige() {
		return null;

	}


	@Override
	public void startGameKnopfAnzeigen() {
		return;
	}


	public void setSpielerListe(Map<ISpieler, Boolean> spielerliste) {
		spielerListeNeuAufbauen();
	}


	public void setBereitKnopfEnabled(boolean enabled) {
		// buttonReady exists only after initialize; this lets the lobby block ready changes.
		buttonReady.setEnabled(enabled);
	}

}
