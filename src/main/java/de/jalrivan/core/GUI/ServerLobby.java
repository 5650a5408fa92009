/*
 * Swing window for the hosting side of a game lobby: it shows the available games, an ordered list
 * of chosen games, each player's ready state or win count, and a chat. initialize builds every
 * widget lazily through getter methods, and the order matters because getTableSpiele and
 * getTableSpielerStatus already fill their models from spielerListe and pluginListe. The selection
 * buttons rewrite the chosen-games table and then push its contents to the lobby through
 * aktuellePluginListe. The lobby calls back through the ILobby methods to update chat, players and
 * plugins, and checkSpielbar recomputes whether the start button is enabled after each such
 * change.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Lobby.ILobby;
import de.jalrivan.core.Lobby.Lobby;
import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Spielablauf.IAnzeige;
import de.jalrivan.core.Tools.Konfiguration;
import de.jalrivan.core.Tools.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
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

/**
 * Registers itself as a listener on the lobby, so its public methods are driven by lobby callbacks
 * rather than by this window.
 */
public class ServerLobby extends JFrame implements ILobby, ITextKonstanten {

	/**
	 * Column 0 holds the ISpieler object itself and column 1 its status or win text;
	 * readyStatusAendern and siegeStatusAendern find rows by reference on column 0, so rows must
	 * keep the original objects.
	 */
	private DefaultTableModel spielerModell = new DefaultTableModel();

	private JPanel contentPane = null;

	private JButton buttonChatSend = null;

	private JTextArea textAreaChat = null;

	private JTextField textFieldChat = null;

	private JLabel labelChat = null;

	private JPanel panelBanner = null;

	private JScrollPane scrollPaneSpiele = null;

	private JScrollPane scrollPaneTextAreaChat = null;

	private JTable tableSpiele = null;

	private JScrollPane scrollPaneGewaehlteSpiele = null;

	private JTable tableGewaehlteSpiele = null;

	private JScrollPane scrollPaneSpielerStatus = null;

	private JTable tableSpielerStatus = null;

	private JButton buttonAuswaehlen = null;

	private JButton buttonLoeschen = null;

	private JButton buttonNachOben = null;

	private JButton buttonNachUnten = null;

	private JButton buttonSpielStarten = null;

	private JLabel labelTitle = null;
	/** Referenz auf die Lobbylogik */
	private IGuiLobby lobby = null;

	/** Referenz auf das Serverbrowserfenster, um auf dieses zurückzuwechseln */
	private ServerBrowserGUI serverBrowser = null;

	/**
	 * Liste aller angemeldeten Spieler mit Information, ob die bei auf
	 * Spielbereit stehen
	 */
	private Map<ISpieler, Boolean> spielerListe = null;

	/**
	 * Icons are loaded once in the constructor; the waehlenBild2 and loeschenBild2 variants are
	 * the resting faces of the select and delete buttons, the plain ones their rollover faces,
	 * while the up and down buttons use one icon for both.
	 */
	private ImageIcon waehlenBild;

	private ImageIcon loeschenBild;

	private ImageIcon obenBild;

	private ImageIcon untenBild;

	private ImageIcon waehlenBild2;

	private ImageIcon loeschenBild2;

	
	/**
	 * Model of the chosen-games table; its row order is the play order sent to the lobby.
	 */
	private TModelServerListe gewaehlteSpieleModel;

	/**
	 * Model of the left table listing every supported game; setzePlugins only adds rows while it
	 * is empty.
	 */
	private TModelServerListe spieleModel;
	/**
	 * Liste mit unterstützten Spielen, es handelt sich um bereits instanziierte
	 * Spiele
	 */
	private List<Plugin> pluginListe = null;

	/**
	 * The button starts disabled and is toggled by the document listener in getTextFieldChat, so
	 * it is only clickable while the field holds text.
	 */
	private JButton getButtonChatSend() {
		if (buttonChatSend == null) {
			buttonChatSend = new JButton();
			buttonChatSend.setBounds(new Rectangle(552, 585, 90, 20));
			buttonChatSend.setBackground(new Color(0, 20, 126));
			buttonChatSend.setForeground(new Color(255, 153, 0));
			buttonChatSend.setEnabled(true);
			buttonChatSend.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 13));
			buttonChatSend.setRolloverEnabled(false);
			buttonChatSend.setSelected(true);
			buttonChatSend.setEnabled(false);
			buttonChatSend.setText(TEXT_SENDEN);
			buttonChatSend.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Sends the field text to the lobby and clears the field; unlike the Enter
					// handler it does no length check and relies on the button being disabled
					// while the field is empty.
					if (lobby != null) {
						lobby.chatten(textFieldChat.getText());
						textFieldChat.setText("");
					}
				}
			});

		}
		return buttonChatSend;
	}

	/**
	 * Order matters: the icons and an empty pluginListe must exist, and spielerListe must be set,
	 * before initialize, because building the tables reads spielerListe.size() and iterates
	 * pluginListe. serverBrowser is assigned only afterwards, so nothing during construction may
	 * use it.
	 */
	public ServerLobby(final Lobby lobby, final ServerBrowserGUI serverBrowser) {
		waehlenBild = ladeIcon("waehlen.gif");
		loeschenBild = ladeIcon("loeschen.gif");
		obenBild = ladeIcon("oben.gif");
		untenBild = ladeIcon("unten.gif");
		waehlenBild2 = ladeIcon("waehlen2.gif");
		loeschenBild2 = ladeIcon("loeschen2.gif");
		pluginListe = new ArrayList<Plugin>();
		this.lobby = lobby;
		this.spielerListe = lobby.getSpielerListe();
		initialize();
		this.serverBrowser = serverBrowser;

		// Registering at the end means lobby callbacks can only arrive once all widgets they touch
		// exist.
		lobby.listenerHinzufuegen(this);
	}

	/**
	 * Looks the image up under bilder/ through this class's class loader; a lookup that throws is
	 * only logged, and the icon is still built from the null URL.
	 */
	private ImageIcon ladeIcon(String dateiname) {
		URL url = null;
		try {
			url = this.getClass().getClassLoader().getResource("bilder/" + dateiname);
		} catch (Exception e) {
			Log.out("Fehler beim Laden von Bild: " + dateiname);
		}
		return new ImageIcon(url);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Fixed 670x715 window centered on the screen; for a 1920x1080 screen x = (1920 - 670) / 2
		// = 625 and y = (1080 - 715) / 2 = 182.
		this.setSize(670, 715);
		Dimension bildschirmAufloesung = Toolkit.getDefaultToolkit().getScreenSize();
		final int x = (bildschirmAufloesung.width - this.getWidth()) / 2;
		final int y = (bildschirmAufloesung.height - this.getHeight()) / 2;
		this.setLocation(x, y);
		this.setBackground(new Color(153, 204, 255));
		this.setContentPane(getJContentPane());
		this.setTitle("JalriVan.de");
		this.setResizable(false);
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				// Closing saves the configuration, ends the lobby and then exits the whole JVM, so
				// closing this window never returns to the server browser.
				Konfiguration.getInstanz().speichere();
				lobby.lobbyBeenden();
				System.exit(0);
			}
		});
	}

	/**
	 * This method initializes contentPane
	 * 
	 * @return javax.swing.JPanel
	 */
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
			contentPane = new JPanel();
			// Null layout: every child is placed only by the absolute bounds set in its getter.
			contentPane.setLayout(null);
			contentPane.setBackground(new Color(0, 20, 126));
			// Added first so buttonChatSend exists before any text change in the chat field
			// reaches the document listener that enables or disables it.
			contentPane.add(getButtonChatSend(), null);
			contentPane.add(getJScrollPaneTextAreaChat(), null);
			contentPane.add(getTextFieldChat(), null);
			contentPane.add(labelChat, null);
			contentPane.add(getPanelBanner(), null);
			// Must be built before getJScrollPaneSpielerStatus below, because rebuilding the
			// player list calls setzePlugins, which needs spieleModel and tableSpiele to exist.
			contentPane.add(getJScrollPaneSpiele(), null);
			contentPane.add(getJScrollPaneGewaehlteSpiele(), null);
			contentPane.add(getJScrollPaneSpielerStatus(), null);
			contentPane.add(getButtonAuswaehlen(), null);
			contentPane.add(getButtonLoeschen(), null);
			contentPane.add(getButtonNachOben(), null);
			contentPane.add(getButtonNachUnten(), null);
			contentPane.add(getButtonSpielStarten(), null);
			contentPane.add(labelTitle, null);
		}
		return contentPane;
	}

	/**
	 * This method initializes scrollPaneTextAreaChat
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneTextAreaChat() {
		if (scrollPaneTextAreaChat == null) {
			scrollPaneTextAreaChat = new JScrollPane();
			scrollPaneTextAreaChat.setBounds(new Rectangle(14, 496, 638, 80));
			scrollPaneTextAreaChat.setViewportView(getTextAreaChat());
		}
		return scrollPaneTextAreaChat;
	}

	/**
	 * This method initializes textAreaChat
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getTextAreaChat() {
		if (textAreaChat == null) {
			textAreaChat = new JTextArea();
			textAreaChat.setBounds(new Rectangle(14, 496, 638, 80));
			// Read-only; text only reaches it through nachrichtAnzeigen.
			textAreaChat.setEditable(false);
		}
		return textAreaChat;
	}

	/**
	 * This method initializes textFieldChat
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldChat() {
		if (textFieldChat == null) {
			textFieldChat = new JTextField();
			textFieldChat.setBounds(new Rectangle(14, 585, 526, 19));
			textFieldChat.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Enter sends only when the field is not empty; pressing Enter on an empty
					// field does nothing.
					if (lobby != null && textFieldChat.getText().length() > 0) {
						lobby.chatten(textFieldChat.getText());
						textFieldChat.setText("");
					}
				}
			});
			textFieldChat.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
				}

				// An insertion can only make the text longer, so this handler only enables; a
				// removal can only shorten it, so removeUpdate only disables once the length
				// reaches 0.
				public void insertUpdate(DocumentEvent e) {
					if (textFieldChat.getText().length() > 0)
						buttonChatSend.setEnabled(true);
				}

				public void removeUpdate(DocumentEvent e) {
					if (textFieldChat.getText().length() <= 0)
						buttonChatSend.setEnabled(false);
				}
			});

		}
		return textFieldChat;
	}

	/**
	 * This method initializes panelBanner
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelBanner() {
		if (panelBanner == null) {
			// The panel takes its size from the banner so the banner fits exactly, placed at (96,
			// 609) below the chat.
			Banner banner = new Banner();

			panelBanner = new JPanel();
			panelBanner.setLocation(new java.awt.Point(96, 609));
			panelBanner.setSize(banner.getBannerWidth(), banner.getBannerHeight());
			panelBanner.setBackground(new java.awt.Color(0, 20, 126));
			panelBanner.add(banner, null);
		}
		return panelBanner;
	}

	/**
	 * This method initializes scrollPaneSpiele
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneSpiele() {
		if (scrollPaneSpiele == null) {
			scrollPaneSpiele = new JScrollPane();
			scrollPaneSpiele.setBounds(new Rectangle(20, 50, 170, 410));
			scrollPaneSpiele.setViewportView(getTableSpiele());
			scrollPaneSpiele.setBackground(Color.black);
			scrollPaneSpiele.setForeground(Color.black);
			scrollPaneSpiele.getViewport().setBackground(Color.black);
		}
		return scrollPaneSpiele;
	}

	/**
	 * This method initializes scrollPaneGewaehlteSpiele
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneGewaehlteSpiele() {
		if (scrollPaneGewaehlteSpiele == null) {
			scrollPaneGewaehlteSpiele = new JScrollPane();
			scrollPaneGewaehlteSpiele.setBounds(new Rectangle(250, 50, 170, 410));
			scrollPaneGewaehlteSpiele.setBackground(Color.black);
			scrollPaneGewaehlteSpiele.setForeground(Color.black);
			scrollPaneGewaehlteSpiele.setViewportView(getTableGewaehlteSpiele());
			scrollPaneGewaehlteSpiele.getViewport().setBackground(Color.black);
		}
		return scrollPaneGewaehlteSpiele;
	}

	/**
	 * This method initializes tableSpiele
	 * 
	 * @return javax.swing.JTable
	 */

	private JTable getTableSpiele() {
		if (tableSpiele == null) {
			// Single-column model; each cell holds a Plugin object, which PluginCellRenderer draws
			// and the select button casts back.
			spieleModel = new TModelServerListe(new Object[] { "Spiel" });
			
			tableSpiele = new JTable(spieleModel);
			// Called only after tableSpiele is assigned, because setzePlugins repaints it;
			// checkSpielbar inside returns early here since the other tables and the start button
			// do not exist yet.
			setzePlugins(spielerListe.size());
			tableSpiele.setSize(new Dimension(150, 80));
			tableSpiele.setDefaultRenderer(Object.class, new PluginCellRenderer());
			tableSpiele.setForeground(Color.orange);
			tableSpiele.setBackground(Color.black);
			tableSpiele.setSelectionBackground(Color.orange);
			tableSpiele.setSelectionForeground(Color.black);
			tableSpiele.setGridColor(new Color(0, 20, 126));
			tableSpiele.setGridColor(Color.black);

			tableSpiele.setLocation(new java.awt.Point(0, 0));

			tableSpiele.getTableHeader().setReorderingAllowed(false); // Spalten
			// können
			// nicht
			// verrutscht
			// werden
		}
		return tableSpiele;
	}

	/**
	 * This method initializes tableGewaehlteSpiele
	 * 
	 * @return javax.swing.JTable
	 */

	private JTable getTableGewaehlteSpiele() {
		if (tableGewaehlteSpiele == null) {
			gewaehlteSpieleModel = new TModelServerListe(new Object[] { "Gewählte Spiele" });
			tableGewaehlteSpiele = new JTable(gewaehlteSpieleModel);
			// Lets the table react to the model's fireListeners calls made by the select and
			// delete buttons.
			gewaehlteSpieleModel.addTableModelListener(tableGewaehlteSpiele);
			tableGewaehlteSpiele.setDefaultRenderer(Object.class, new PluginCellRenderer());
			tableGewaehlteSpiele.setSize(new Dimension(150, 80));
			tableGewaehlteSpiele.setForeground(Color.orange);
			tableGewaehlteSpiele.setBackground(Color.black);
			tableGewaehlteSpiele.setSelectionBackground(Color.orange);
			tableGewaehlteSpiele.setSelectionForeground(Color.black);
			tableGewaehlteSpiele.setGridColor(new Color(0, 20, 126));
			tableGewaehlteSpiele.setGridColor(Color.black);
			tableGewaehlteSpiele.setLocation(new java.awt.Point(0, 0));

			tableGewaehlteSpiele.getTableHeader().setReorderingAllowed(false); // Spalten
			// können
			// nicht
			// verrutscht
			// werden
		}
		return tableGewaehlteSpiele;
	}

	/**
	 * This method initializes scrollPaneSpielerStatus
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneSpielerStatus() {
		if (scrollPaneSpielerStatus == null) {
			scrollPaneSpielerStatus = new JScrollPane();
			scrollPaneSpielerStatus.setBounds(new Rectangle(480, 49, 170, 370));
			scrollPaneSpielerStatus.setViewportView(getTableSpielerStatus());
			scrollPaneSpielerStatus.getViewport().setBackground(Color.black);
		}
		return scrollPaneSpielerStatus;
	}

	/**
	 * This method initializes tableSpielerStatus
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getTableSpielerStatus() {
		if (tableSpielerStatus == null) {
			// Headers start as Spielername and Status; readyStatusAendern and siegeStatusAendern
			// later swap column 1 between Status and Siege.
			spielerModell.addColumn("Spielername");
			spielerModell.addColumn(TEXT_STATUS_SPALTE);

			// Rows are filled before the JTable exists; checkSpielbar inside still returns early
			// because tableSpielerStatus is null at this point.
			spielerListeNeuAufbauen();

			tableSpielerStatus = new JTable(spielerModell);
			tableSpielerStatus.setEnabled(true);
			tableSpielerStatus.setSize(new Dimension(150, 80));
			tableSpielerStatus.setForeground(Color.orange);
			tableSpielerStatus.setBackground(Color.black);
			tableSpielerStatus.setSelectionBackground(Color.orange);
			tableSpielerStatus.setSelectionForeground(Color.black);
			tableSpielerStatus.setGridColor(new Color(0, 20, 126));
			tableSpielerStatus.setGridColor(Color.black);
			tableSpielerStatus.setLocation(new java.awt.Point(0, 0));

			tableSpielerStatus.getTableHeader().setReorderingAllowed(false); // Spalten
			// können
			// nicht
			// verrutscht
			// werden
			tableSpielerStatus.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// Prüfen, ob der Spieler mit rechter Maustaste auf einen
					// Spieler klickt
					if (e.getButton() == MouseEvent.BUTTON3) {
						// Prüfen, ob gerade ein Spieler selektiert ist
						if (tableSpielerStatus.getSelectedRowCount() == 1 && buttonAuswaehlen.isEnabled()) {
							// The cast holds because column 0 stores the ISpieler object itself.
							ISpieler spieler = (ISpieler) tableSpielerStatus.getValueAt(tableSpielerStatus
									.getSelectedRow(), 0);
							// Der Host selber darf nicht rausgeschmissen werden
							if (spieler != lobby.getAktuellerSpieler()) {
								new SpielerListeKontextMenu(spieler, lobby)
										.show(e.getComponent(), e.getX(), e.getY());
							}
						}
					}
				}
			});
		}
		return tableSpielerStatus;
	}

	/**
	 * Drops all rows and refills them from a fresh lobby.getSpielerListe() in the map's key
	 * iteration order, then re-runs setzePlugins and checkSpielbar so the start button reflects
	 * the new player set.
	 */
	private void spielerListeNeuAufbauen() {
		spielerModell.setRowCount(0);
		spielerListe = lobby.getSpielerListe();
		Iterator<ISpieler> spieler = spielerListe.keySet().iterator();
		while (spieler.hasNext()) {
			ISpieler aktuellerSpieler = spieler.next();
			spielerModell.addRow(new Object[] { aktuellerSpieler,
					spielerListe.get(aktuellerSpieler) ? TEXT_READY : TEXT_UNREADY });
		}
		setzePlugins(spielerListe.size());
		checkSpielbar();
	}

	private void setzePlugins(final int spielerAnzahl) {
		// Rows are added only while the table is empty, so the repeated calls from every
		// player-list rebuild never duplicate games.
		if (spieleModel.getRowCount() <= 0) {
			for (Plugin plugin : pluginListe) {
				spieleModel.addRow(new Object[] { plugin });
			}			
		}
		tableSpiele.repaint();	
		checkSpielbar();
	}

	private JButton getButtonAuswaehlen() {
		if (buttonAuswaehlen == null) {
			buttonAuswaehlen = new JButton(waehlenBild2);
			buttonAuswaehlen.setRolloverSelectedIcon(waehlenBild);
			buttonAuswaehlen.setRolloverIcon(waehlenBild);
			buttonAuswaehlen.setBounds(new Rectangle(198, 170, 45, 60));
			buttonAuswaehlen.setBackground(new Color(0, 20, 126));
			buttonAuswaehlen.setForeground(new Color(255, 153, 0));
			buttonAuswaehlen.setEnabled(true);
			buttonAuswaehlen.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 18));
			buttonAuswaehlen.setRolloverEnabled(true);
			buttonAuswaehlen.setSelected(true);

			buttonAuswaehlen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (tableSpiele != null && tableSpiele.getSelectedRow() != -1) {
						Plugin spiel = null;
						// Each selected row is appended to the end of the chosen list in table
						// order with no duplicate check, so the same game can be chosen several
						// times; selecting rows 0 and 2 appends those two plugins in that order.
						for (int i : tableSpiele.getSelectedRows()) {
							spiel = (Plugin) tableSpiele.getValueAt(i, 0);
							gewaehlteSpieleModel.addRow(new Object[] { spiel });
						}
						gewaehlteSpieleModel.fireListeners();
						checkSpielbar();
					}
					// The lobby receives the full chosen list on every click, even when nothing
					// was selected.
					lobby.setSpielListe(aktuellePluginListe());
				}
			});

		}
		return buttonAuswaehlen;
	}

	private JButton getButtonLoeschen() {
		if (buttonLoeschen == null) {
			buttonLoeschen = new JButton(loeschenBild2);
			buttonLoeschen.setRolloverSelectedIcon(loeschenBild);
			buttonLoeschen.setRolloverIcon(loeschenBild);
			buttonLoeschen.setBounds(new java.awt.Rectangle(198, 240, 45, 60));
			buttonLoeschen.setBackground(new java.awt.Color(0, 20, 126));
			buttonLoeschen.setForeground(new java.awt.Color(255, 153, 0));
			buttonLoeschen.setEnabled(true);
			buttonLoeschen.setFont(new java.awt.Font("Arial", Font.BOLD | Font.ITALIC, 18));
			buttonLoeschen.setRolloverEnabled(true);
			buttonLoeschen.setSelected(true);
			buttonLoeschen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (tableGewaehlteSpiele != null) {
						int[] selektierteSpiele = tableGewaehlteSpiele.getSelectedRows();
						// Removes from the highest index down so the remaining indexes stay valid;
						// with rows 1 and 3 selected, row 3 goes first, whereas ascending order
						// would shift the old row 3 to index 2 before its removal.
						for (int i = selektierteSpiele.length - 1; i >= 0; i--) {
							gewaehlteSpieleModel.removeRow(selektierteSpiele[i]);
						}
						gewaehlteSpieleModel.fireListeners();
						checkSpielbar();
					}
					lobby.setSpielListe(aktuellePluginListe());
				}
			});

		}
		return buttonLoeschen;
	}

	private JButton getButtonNachOben() {
		if (buttonNachOben == null) {
			buttonNachOben = new JButton(obenBild);
			buttonNachOben.setRolloverSelectedIcon(obenBild);
			buttonNachOben.setRolloverIcon(obenBild);

			buttonNachOben.setBounds(new java.awt.Rectangle(428, 170, 45, 60));
			buttonNachOben.setBackground(new java.awt.Color(0, 20, 126));
			buttonNachOben.setForeground(new java.awt.Color(255, 153, 0));
			buttonNachOben.setEnabled(true);
			buttonNachOben.setFont(new java.awt.Font("Arial", Font.BOLD | Font.ITALIC, 14));
			buttonNachOben.setRolloverEnabled(true);
			buttonNachOben.setSelected(true);
			buttonNachOben.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// drag is the selected row and drop the selected column; the table has one
					// column, so drop is 0 whenever a cell is selected.
					int drag = tableGewaehlteSpiele.getSelectedRow();
					int drop = tableGewaehlteSpiele.getSelectedColumn();
					// Swaps the selected entry with the one above; nothing moves with no selection
					// (-1) or on the first row (0).
					if (drag > 0) {
						Object value = tableGewaehlteSpiele.getValueAt(drag, drop);
						tableGewaehlteSpiele.setValueAt(tableGewaehlteSpiele.getValueAt(drag - 1, drop), drag, drop);
						tableGewaehlteSpiele.setValueAt(value, drag - 1, drop);
						tableGewaehlteSpiele.requestFocusInWindow();
						// Moves the selection along with the entry, so repeated clicks keep moving
						// the same game.
						tableGewaehlteSpiele.changeSelection(drag - 1, 0, false, false);
					}
					lobby.setSpielListe(aktuellePluginListe());
				}
			});

		}
		return buttonNachOben;
	}

	private JButton getButtonNachUnten() {
		if (buttonNachUnten == null) {
			buttonNachUnten = new JButton(untenBild);
			buttonNachUnten.setRolloverSelectedIcon(untenBild);
			buttonNachUnten.setRolloverIcon(untenBild);
			buttonNachUnten.setBounds(new java.awt.Rectangle(428, 240, 45, 60));
			buttonNachUnten.setBackground(new java.awt.Color(0, 20, 126));
			buttonNachUnten.setForeground(new java.awt.Color(255, 153, 0));
			buttonNachUnten.setEnabled(true);
			buttonNachUnten.setFont(new java.awt.Font("Arial", Font.BOLD | Font.ITALIC, 14));
			buttonNachUnten.setRolloverEnabled(true);
			buttonNachUnten.setSelected(true);
			buttonNachUnten.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					int drag = tableGewaehlteSpiele.getSelectedRow();
					int drop = tableGewaehlteSpiele.getSelectedColumn();
					// Swaps with the row below only when one exists; with 3 rows, row 2 is last
					// and stays put, and no selection (-1) is skipped.
					if (drag >= 0 && drag < tableGewaehlteSpiele.getRowCount() - 1) {
						Object value = tableGewaehlteSpiele.getValueAt(drag, drop);
						tableGewaehlteSpiele.setValueAt(tableGewaehlteSpiele.getValueAt(drag + 1, drop), drag, drop);
						tableGewaehlteSpiele.setValueAt(value, drag + 1, drop);
						tableGewaehlteSpiele.requestFocusInWindow();
						tableGewaehlteSpiele.changeSelection(drag + 1, 0, false, false);
					}
					lobby.setSpielListe(aktuellePluginListe());
				}
			});

		}
		return buttonNachUnten;
	}

	private JButton getButtonSpielStarten() {
		if (buttonSpielStarten == null) {
			buttonSpielStarten = new JButton();
			buttonSpielStarten.setBounds(new Rectangle(480, 430, 170, 30));
			buttonSpielStarten.setBackground(new Color(0, 20, 126));
			buttonSpielStarten.setForeground(new Color(255, 153, 0));
			buttonSpielStarten.setEnabled(false);
			buttonSpielStarten.setFont(new java.awt.Font("Arial", Font.BOLD, 20));
			buttonSpielStarten.setRolloverEnabled(false);
			buttonSpielStarten.setSelected(true);
			buttonSpielStarten.setText(TEXT_STARTEN);
			buttonSpielStarten.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Starting needs at least one chosen game; otherwise the click is ignored.
					if (tableGewaehlteSpiele.getRowCount() < 1)
						return;
					// Locks the selection controls so the list sent next cannot change;
					// startGameKnopfAnzeigen unlocks them again.
					buttonNachOben.setEnabled(false);
					buttonNachUnten.setEnabled(false);
					buttonLoeschen.setEnabled(false);
					buttonAuswaehlen.setEnabled(false);
					lobby.setSpielListe(aktuellePluginListe());
					// Sends the final order and marks the local player ready; the start button is
					// then disabled until checkSpielbar or startGameKnopfAnzeigen enables it.
					lobby.setReady(true);
					buttonSpielStarten.setEnabled(false);
				}
			});

		}
		return buttonSpielStarten;
	}

	/**
	 * Liest Liste mit Spielen aus der Tabelle aus und Speichert diese in einer
	 * Liste ab
	 * 
	 * @return List<Plugin>
	 */
	private List<Plugin> aktuellePluginListe() {
		// Liste aller gewählten Spiele wird aufgebaut.
		List<Plugin> pluginListe = new ArrayList<Plugin>();
		// Reads column 0 top to bottom, so the returned list keeps the chosen order; a new list is
		// built on every call, and the local variable shadows the field of the same name.
		for (int i = 0; i < tableGewaehlteSpiele.getRowCount(); i++) {
			pluginListe.add((Plugin) tableGewaehlteSpiele.getValueAt(i, 0));
		}
		return pluginListe;
	}

	/**
	 * @return Anzahl der Spieler
	 */
	public int getSpieleranzahl() {
		// Counts the rows of the player table, which mirror the last rebuild from spielerListe.
		return tableSpielerStatus.getRowCount();
	}

	
	public void nachrichtAnzeigen(String str) {
		// Each message becomes one line; the scroll bar is then moved to its maximum so the newest
		// line is visible.
		textAreaChat.append(str + "\n");
		// Text immer nach ganz Unten Scrollen
		JScrollBar scrollbar = scrollPaneTextAreaChat.getVerticalScrollBar();
		scrollbar.setValue(scrollbar.getMaximum());

	}

	
	public void readyStatusAendern(final ISpieler spieler, final boolean bereit) {
		// Überschrift einrichten
		if (spielerModell.getColumnName(1).equals(TEXT_SIEGE_SPALTE)) {
			spielerModell.setColumnIdentifiers(new String[] { TEXT_SPIELER_SPALTE, TEXT_STATUS_SPALTE });
		}

		// Alle Einträge werden durchsucht
		for (int i = 0; i < spielerModell.getRowCount(); i++) {
			// Spieler wird gefunden
			if (spielerModell.getValueAt(i, 0) == spieler) {
				// Only the table cell changes; spielerListe, which checkSpielbar reads, is the
				// lobby's map and already holds the new status.
				spielerModell.setValueAt(bereit ? TEXT_READY : TEXT_UNREADY, i, 1);
			}
		}
		checkSpielbar();
	}

	
	public void siegeStatusAendern(final ISpieler spieler) {
		// Überschrift einrichten
		if (spielerModell.getColumnName(1).equals(TEXT_STATUS_SPALTE)) {
			spielerModell.setColumnIdentifiers(new String[] { TEXT_SPIELER_SPALTE, TEXT_SIEGE_SPALTE });
		}

		// Alle Einträge werden durchsucht
		for (int i = 0; i < spielerModell.getRowCount(); i++) {
			// Spieler wird gefunden
			if (spielerModell.getValueAt(i, 0) == spieler) {
				// Writes the win count as text; 3 wins become "3".
				spielerModell.setValueAt("" + spieler.getSiege(), i, 1);
			}
		}
	}

	
	public void spielerListeAendern(final ISpieler spieler, final boolean beigetreten) {
		// Posts a join or leave line in the chat built from the player's toString, such as "---
		// name beigetreten", then rebuilds the table from the lobby's current map.
		nachrichtAnzeigen("--- " + spieler + (beigetreten ? " beigetreten" : " verlassen"));
		spielerListeNeuAufbauen();	
	}

	/**
	 * Aktiviert den Startknopf nur, wenn Spiele gewählt sind, alle gewählten
	 * Spiele spielbar sind und alle anderen Spieler bereit sind.
	 */
	private void checkSpielbar() {
		// Starts true and is cleared by any failed condition; for example, two chosen playable
		// games plus one non-host player who is not ready leave spielbar false and the button
		// disabled.
		boolean spielbar = true;
		// Returns without touching the button while the window is still being built.
		if (!spielbarNullCheck())
			return;
		// Prüft, ob alle Vorbedingungen erfüllt sind
		if (tableGewaehlteSpiele.getRowCount() == 0)
			spielbar = false;

		for (int i = 0; i < tableGewaehlteSpiele.getRowCount(); i++) {
			// Each cell is cast to Plugin, so the chosen table must only ever hold Plugin objects.
			if (!((Plugin) tableGewaehlteSpiele.getValueAt(i, 0)).istSpielbar()) {
				spielbar = false;
				break;
			}
		}

		for (int i = 0; i < tableSpielerStatus.getRowCount(); i++) {
			ISpieler aktuellerSpieler = (ISpieler) tableSpielerStatus.getValueAt(i, 0);
			// Server braucht nicht Bereit sein
			if (aktuellerSpieler != lobby.getAktuellerSpieler()) {
				// Readiness is read from spielerListe, not from the table text.
				if (!spielerListe.get(aktuellerSpieler)) {
					spielbar = false;
					break;
				}
			}
		}

		buttonSpielStarten.setEnabled(spielbar);
		repaint();

	}

	/**
	 * Prüft alle Voraussetzungen für checkSpielbar
	 */
	private boolean spielbarNullCheck() {

		// True only once both tables, the start button and pluginListe exist, which is the case
		// only after initialize has built everything.
		return tableGewaehlteSpiele != null && buttonSpielStarten != null && tableSpielerStatus != null
				&& pluginListe != null;
	}

	
	public void zurueckZumServerbrowser() {
		// Disposes this window and shows the browser again; serverBrowser is set by the
		// constructor after initialize.
		this.dispose();
		serverBrowser.setVisible(true);
	}

	
	public void setPluginListe(final List<Plugin> pluginListe) {
		// The games table is still empty after construction because pluginListe starts empty, so
		// the first call here fills it; later calls find rows already present and leave them.
		this.pluginListe = pluginListe;
		setzePlugins(spielerListe.size());
		checkSpielbar();
	}

	
	public void anzeigen() {
		// Registers with the lobby again every time the window is shown, for example when
		// returning from a game window.
		lobby.listenerHinzufuegen(this);
		this.setVisible(true);
	}

	
	public ILobby getSpielfenster() {
		// Hands the lobby and this window to a new game window and hides this one instead of
		// disposing it, so anzeigen can show it again.
		final SpielFenster fenster = new SpielFenster(lobby, this);
		this.setVisible(false);
		return fenster;
	}

	
	public IAnzeige getIAnzeige() {
		// The lobby window provides no IAnzeige; callers always get null.
		return null;
	}

	
	/**
	 * Enables the start button without consulting checkSpielbar and undoes the locking done when
	 * the start button was pressed.
	 */
	public void startGameKnopfAnzeigen() {
		// Aktiviert den Startknopf und die Knöpfe der Spielauswahl
		buttonSpielStarten.setEnabled(true);
		buttonNachOben.setEnabled(true);
		buttonNachUnten.setEnabled(true);
		buttonLoeschen.setEnabled(true);
		buttonAuswaehlen.setEnabled(true);

	}

	
	public void setSpielerListe(final Map<ISpieler, Boolean> spielerListe) {
		// Stores the map and rebuilds the player table and the start-button state.
		this.spielerListe = spielerListe;
		spielerListeNeuAufbauen();
	}

	
	public void setBereitKnopfEnabled(boolean enabled) {
		// Kann nicht bereit schalten	
	}
}
