/*
 * Main game window: builds a fixed-size frame with absolutely positioned widgets, namely a 640x480
 * game area, a chat log and input, a player table, a banner and a hidden leave button. It
 * implements both IAnzeige and ILobby so that the game and the lobby can push updates into it.
 * Every widget is created lazily by its getter, all on the first getJContentPane call inside the
 * constructor. Chat text goes out through lobby.chatten and comes back through nachrichtAnzeigen.
 * Player rows are rebuilt from lobby.getSpielerListe, so the lobby must be set before
 * construction, and lobby updates are routed here once anzeigen registers the window as a
 * listener.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Lobby.ILobby;
import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Spielablauf.IAnzeige;
import de.jalrivan.core.Spielablauf.ISpielablaufEnde;
import de.jalrivan.core.Spielablauf.Spielablauf;
import de.jalrivan.core.Tools.Konfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

public class SpielFenster
extends JFrame
implements IAnzeige, ILobby, ITextKonstanten
{
	/**
	 * Table model behind the player table; column 0 holds the ISpieler objects themselves, which
	 * siegeStatusAendern later matches by reference.
	 */
	private DefaultTableModel 	spielerModell	= new DefaultTableModel();
	private JPanel 				contentPane 	= null;
	private JButton				buttonChatSend	= null;
	private JTextArea 			textAreaChat 	= null;
	private JTextField 			textField 		= null;
	private JLabel 				labelChat 		= null;
	private JPanel 				panelBanner 	= null;
	private JScrollPane 		scrollPaneSpielerTable	= null;
	private JScrollPane			scrollPaneTextAreaChat	= null;
	private JTable 				tableSpielerStatus 	= null;
	private JButton 			buttonSpielEnden = null;
	private JPanel 				panelSpiel		= null;

	/**
	 * Receives chat text, listener registration and lobbyBeenden calls, and supplies the player
	 * map; it must be non-null when the constructor runs because building the table reads that
	 * map.
	 */
	private IGuiLobby 					lobby 		= null;
	/**
	 * Shown again through anzeigen when the game is left or has ended, and asked to return to the
	 * server browser.
	 */
	private ILobby 						lobbyFenster	= null;

	/**
	 * Last player map read from the lobby; a true value is shown as ready.
	 */
	private Map<ISpieler, Boolean> spielerListe 	= null;
	/**
	 * Kept in a field so the timer's own listener can stop and clear it after its single run.
	 */
	private Timer spielEndeTimer					= null;

	/**
	 * The window is built and made visible before the constructor returns, since initialize does
	 * the whole setup.
	 */
	public SpielFenster(IGuiLobby lobby, ILobby lobbyFenster)
	{
		super();
		this.lobby = lobby;
		this.lobbyFenster = lobbyFenster;
		initialize();

	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize()
	{
		this.setSize(new Dimension(885, 760));
		this.setMinimumSize(new Dimension(885, 760));
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on screen; for a 1920x1080 screen, x=(1920-885)/2=517 and
		// y=(1080-760)/2=160.
		this.setLocation((screensize.width - this.getWidth())/2, (screensize.height - this.getHeight())/2);
		this.setBackground(new java.awt.Color(153, 204, 255));

		// The content pane uses a null layout, so each child sits exactly at its setBounds
		// rectangle and nothing reflows; resizing is switched off to match.
		this.setContentPane(getJContentPane());
		this.setTitle("JalriVan.de");
		this.setLayout(null);
		this.setResizable(false);
		this.validate();
		this.setVisible(true);

		//die Klasse schaut, ob das System geschlossen wird. (wenn einfach auf das Kreuz oben gedrückt wird)
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent arg0)
			{
				// Closing with the window's X button saves the configuration first, then ends the
				// lobby, then exits the JVM, so the save has to stay before System.exit.
				Konfiguration.getInstanz().speichere();
				lobby.lobbyBeenden();
				System.exit(0);
			}
		});
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane()
	{
		// Lazy creation: the children are added only on the first call.
		if(contentPane == null)
		{
			contentPane = new JPanel();

			contentPane.setLayout(null);
			contentPane.setBackground(new Color(0, 20, 126));

			contentPane.add(getPanelSpiel());

			contentPane.add(getLabelChat());

			contentPane.add(getScrollPaneSpielerTable());

			contentPane.add(getJScrollPaneTextAreaChat());
			contentPane.add(getTextFieldChat());
			contentPane.add(getJButtonChatSend());
			contentPane.add(getJPanelBanner());
			contentPane.add(getJButtonSpielEnden());
		}
		return contentPane;
	}
	private JLabel getLabelChat()
	{
		if(labelChat == null)
		{
			labelChat = new JLabel();
			labelChat.setBounds(new java.awt.Rectangle(317,508,50,22));
			labelChat.setForeground(new java.awt.Color(255, 153, 0));
			labelChat.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 15));
			labelChat.setText("Chat");
		}
		return labelChat;
	}



	private JButton getJButtonChatSend()
	{
		if(buttonChatSend == null)
		{
			buttonChatSend = new JButton();
			buttonChatSend.setBounds(new java.awt.Rectangle(555, 619, 100, 20));
			buttonChatSend.setBackground(new java.awt.Color(0, 20, 126));
			buttonChatSend.setForeground(new java.awt.Color(255, 153, 0));
			buttonChatSend.setEnabled(true);
			buttonChatSend.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD | java.awt.Font.ITALIC, 13));
			buttonChatSend.setRolloverEnabled(false);
			buttonChatSend.setSelected(true);
			// Starts disabled; the text field's document listener enables it once text is typed
			// and disables it when the field is emptied again.
			buttonChatSend.setEnabled(false);
			buttonChatSend.setText(TEXT_SENDEN);
			buttonChatSend.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					//Chat
					if(lobby!= null)
					{
						// No length check here because the button is enabled only while the field
						// holds text; afterwards focus is handed back to the frame through
						// setSpielFokus.
						lobby.chatten(textField.getText());
						textField.setText("");
					}
					setSpielFokus();
				}
				//	Ende Chat
			});
		}
		return buttonChatSend;
	}

	private JScrollPane getJScrollPaneTextAreaChat()
	{
		if(scrollPaneTextAreaChat == null)
		{
			scrollPaneTextAreaChat = new JScrollPane();
			scrollPaneTextAreaChat.setBounds(new java.awt.Rectangle(14, 532, 640, 80));
			scrollPaneTextAreaChat.setViewportView(getTextAreaChat());
		}
		return scrollPaneTextAreaChat;
	}
	private JTextArea getTextAreaChat()
	{
		if(textAreaChat == null)
		{
			textAreaChat = new JTextArea();
			textAreaChat.setEnabled(true);
			textAreaChat.setEditable(false);
		}
		return textAreaChat;
	}

	private JTextField getTextFieldChat()
	{
		if(textField == null)
		{
			textField = new JTextField();
			textField.setPreferredSize(new java.awt.Dimension(560, 19));
			textField.setBounds(new java.awt.Rectangle(14, 619, 532, 19));
			textField.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					//Chat
					if(lobby != null)
					{
						// Pressing Enter sends only non-empty text, and focus returns to the frame
						// either way, but only when a lobby is set.
						if(textField.getText().length() > 0)
						{
							lobby.chatten(textField.getText());
							textField.setText("");
						}
						setSpielFokus();
					}
//	Ende Chat
				}
			});
			textField.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent e)
				{

				}
				// The Send button follows the document: an insert that leaves text enables it, a
				// removal that leaves the field empty disables it, and attribute changes are
				// ignored.
				public void insertUpdate(DocumentEvent e)
				{
					if(textField.getText().length() >0)
					{
						buttonChatSend.setEnabled(true);
					}
				}
				public void removeUpdate(DocumentEvent e)
				{
					if(textField.getText().length() <=0)
					{
						buttonChatSend.setEnabled(false);
					}
				}
			});
		}
		return textField;
	}

	private JPanel getJPanelBanner()
	{
		if(panelBanner == null)
		{
			Banner banner = new Banner();

			panelBanner = new JPanel();
			// The banner panel takes the banner's own size and is placed at (200, 650), below the
			// chat.
			panelBanner.setSize(banner.getBannerWidth(), banner.getBannerHeight());
			panelBanner.setBounds(200, 650, banner.getBannerWidth(), banner.getBannerHeight());

			panelBanner.setBackground(new Color(0, 20, 126));

			panelBanner.add(banner);
		}
		return panelBanner;
	}


	private JScrollPane getScrollPaneSpielerTable()
	{
		if(scrollPaneSpielerTable == null)
		{
			scrollPaneSpielerTable = new JScrollPane();

			scrollPaneSpielerTable.setPreferredSize(new Dimension(170, 480));
			scrollPaneSpielerTable.setBounds(new java.awt.Rectangle(668, 14, 200, 480));
			scrollPaneSpielerTable.add(getTableSpielerStatus());
			scrollPaneSpielerTable.setViewportView(getTableSpielerStatus());
		}
		return scrollPaneSpielerTable;
	}

	private JTable getTableSpielerStatus()
	{
		if(tableSpielerStatus == null)
		{
			// Both columns exist before the first rebuild, so each added row's two values have a
			// place to go.
			spielerModell.addColumn("Spielername");
			spielerModell.addColumn(TEXT_STATUS_SPALTE);

			spielerListeNeuAufbauen();

			tableSpielerStatus = new JTable(spielerModell);
			tableSpielerStatus.setPreferredSize(new Dimension(170, 480));
			tableSpielerStatus.setSize(new Dimension(150, 80));
			tableSpielerStatus.setEnabled(false);
			tableSpielerStatus.setForeground(Color.orange);
			tableSpielerStatus.setBackground(Color.black);
			tableSpielerStatus.setSelectionBackground(Color.orange);
			tableSpielerStatus.setSelectionForeground(Color.black);
			tableSpielerStatus.setGridColor(new Color(0, 20, 126));
			tableSpielerStatus.setGridColor(Color.black);
			tableSpielerStatus.setLocation(new java.awt.Point(650, 20));
			tableSpielerStatus.getTableHeader().setReorderingAllowed(false);
		}
		return tableSpielerStatus;
	}
	private void spielerListeNeuAufbauen()
	{
		// Rebuilds from scratch: all rows are cleared, then one row is added per map entry in the
		// map's iteration order, showing the player and "Bereit" or "Nicht bereit". A null value
		// fails at unboxing, and an empty map leaves the table empty.
		spielerModell.setRowCount(0);
		spielerListe = lobby.getSpielerListe();

		for(ISpieler k: spielerListe.keySet())
		{
			spielerModell.addRow(new Object[] {k, spielerListe.get(k)?TEXT_READY:TEXT_UNREADY});
		}
	}

	private JButton getJButtonSpielEnden()
	{
		if(buttonSpielEnden == null)
		{
			buttonSpielEnden = new JButton();
			buttonSpielEnden.setPreferredSize(new Dimension(170, 30));
			buttonSpielEnden.setBounds(new java.awt.Rectangle(668, 508, 200, 30));
			buttonSpielEnden.setBackground(new java.awt.Color(0, 20, 126));
			buttonSpielEnden.setForeground(new java.awt.Color(255, 153, 0));
			buttonSpielEnden.setEnabled(true);
			buttonSpielEnden.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 20));
			buttonSpielEnden.setRolloverEnabled(false);
			buttonSpielEnden.setSelected(true);
			buttonSpielEnden.setText("Spiel verlassen");
			buttonSpielEnden.setVisible(false);
			buttonSpielEnden.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Hides this window without disposing it, shows lobbyFenster, and only then ends
					// the lobby.
					setVisible(false);
					lobbyFenster.anzeigen();
					lobby.lobbyBeenden();
				}
			});
		}
		return buttonSpielEnden;
	}

	/**
	 * This method initializes panelSpiel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelSpiel()
	{
		if(panelSpiel == null)
		{
			panelSpiel = new JPanel();
			panelSpiel.setBounds(new java.awt.Rectangle(14, 14, 640, 480));
			panelSpiel.setPreferredSize(new java.awt.Dimension(640, 480));
			panelSpiel.setBackground(Color.black);
			// Invisible placeholder that stays until setAnzeige swaps in the game's panel.
			panelSpiel.setVisible(false);
		}
		return panelSpiel;
	}

	/**
	 * Swaps the game area: the current panel is removed and the supplied one takes its place at
	 * the same 640x480 bounds at (14,14). Calling validate and then repaint makes the change show,
	 * and contentPane already exists because the constructor built it.
	 */
	public void setAnzeige(JPanel panel)
	{
		panel.setMinimumSize(new Dimension(640, 480));
		remove(panelSpiel);
		panelSpiel = panel;
		panelSpiel.setBounds(new java.awt.Rectangle(14, 14, 640, 480));
		panelSpiel.setPreferredSize(new java.awt.Dimension(640, 480));
		contentPane.add(panelSpiel);
		this.validate();
		this.repaint();
	}

	public void nachrichtAnzeigen(String nachricht)
	{
		textAreaChat.append(nachricht + "\n");

		// Setting the vertical bar to its maximum scrolls the log so that the newest line is in
		// view.
		JScrollBar sb = scrollPaneTextAreaChat.getVerticalScrollBar();

		sb.setValue(sb.getMaximum());
	}

	public void readyStatusAendern(ISpieler spieler, boolean pReady)
	{

	}

	public void siegeStatusAendern(ISpieler spieler)
	{
		// If the second column is named "Status", the headers are replaced with "Spieler" and
		// "Siege" before the update.
		if(spielerModell.getColumnName(1).equals(TEXT_STATUS_SPALTE))
		{
			spielerModell.setColumnIdentifiers(new String[] {TEXT_SPIELER_SPALTE, TEXT_SIEGE_SPALTE});
		}
		// Rows are matched by object identity, so only rows holding this exact ISpieler instance
		// receive its win count, written as a string; with no match nothing changes.
		for(int i = 0; i < spielerModell.getRowCount(); i++)
		{
			if(spielerModell.getValueAt(i, 0) == spieler)
			{
				spielerModell.setValueAt("" + spieler.getSiege(), i, 1);
			}
		}
	}

	public void spielerListeAendern(ISpieler spieler, boolean pHinzugefuegt)
	{
		// Posts a notice such as "--- X beigetreten" or "--- X verlassen" to the chat, then
		// rebuilds the whole table from the lobby rather than editing a single row.
		nachrichtAnzeigen("--- " + spieler + (pHinzugefuegt?" beigetreten":" verlassen"));

		spielerListeNeuAufbauen();
	}

	public void zurueckZumServerbrowser()
	{
		// Releases this window before handing control to lobbyFenster; when it is null, only the
		// dispose happens.
		dispose();
		if(lobbyFenster != null)
		{
			lobbyFenster.zurueckZumServerbrowser();
		}
	}

	/**
	 * Requests focus for the frame itself, not for the game panel; the null check on panelSpiel
	 * only gates the request.
	 */
	public void setSpielFokus()
	{
	if(panelSpiel != null)
	{
		requestFocus();
		requestFocusInWindow();
	}
	}

	public void setChatFokus()
	{
	if(textField != null)
	{
		textField.requestFocus();
		textField.requestFocusInWindow();
	}
	}

	public IAnzeige getIAnzeige()
	{
		return this;
	}

	public void anzeigen()
	{
		setVisible(true);
		// Registering with the lobby here is what routes chat, player and win updates to this
		// window.
		lobby.listenerHinzufuegen(this);
	}

	public ILobby getILobby()
	{
		return this;
	}

	public void setPluginListe(List<Plugin> plugins)
	{
	}

	public void setPluginListeSpielbar(List<Plugin> plugins)
	{
	}

	public ILobby getSpielfenster()
	{
		return this;
	}

	public void startGameKnopfAnzeigen()
	{
	}

	public void spielEnde(final Spielablauf sa)
	{
		// After 6000 ms the listener deregisters the game run and stops the timer, so it fires
		// only once. It then hides this window, shows lobbyFenster and reports the end to the lobby,
		// which must implement ISpielablaufEnde or the cast throws.
		spielEndeTimer = new Timer(6000, new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				sa.listenerDeregistrieren();
				spielEndeTimer.stop();
				spielEndeTimer = null;
				setVisible(false);
				lobbyFenster.anzeigen();
				((ISpielablaufEnde)lobby).spielablaufBeendet();
			}
		});
		spielEndeTimer.start();
	}

	public void setSpielerListe(Map<ISpieler, Boolean> spielerList)
	{
		// The passed map is stored, then spielerListeNeuAufbauen reloads the map from
		// lobby.getSpielerListe, so the table reflects the lobby's current list.
		spielerListe = spielerList;
		spielerListeNeuAufbauen();
	}

	public void setBereitKnopfEnabled(boolean b)
	{
	}
}
