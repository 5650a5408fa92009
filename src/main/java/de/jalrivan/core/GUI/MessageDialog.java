/*
 * Shows a modal dialog with a read-only message text and an OK button, laid out with fixed bounds
 * and centred on the screen. The constructor calls initialize, which builds the content panel, and
 * the panel builder in turn creates the OK button. Only after that chain does the constructor give
 * the button focus. Both the OK button and the Escape key close the dialog through dispose.
 */
package de.jalrivan.core.GUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Ein modaler Dialog, der eine Meldung anzeigt.
 * 
 */
@SuppressWarnings("serial")
public class MessageDialog extends JDialog {
	// Bestandteile
	
	/** The j button ok. */
	private JButton jButtonOK = null;

	/** The j content pane background. */
	private JPanel jContentPaneBackground = null;

	/**
	 * Gets the j button ok.
	 * 
	 * @return the j button ok
	 */
	private JButton getJButtonOK() {
		// The button is built once and cached. Its listener disposes the dialog, and because the
		// dialog is modal, that also lets the caller's setVisible(true) return.
		if (this.jButtonOK == null) {
			this.jButtonOK = new JButton();
			this.jButtonOK.setPreferredSize(new Dimension(120,30));
			// Only these absolute bounds decide placement, because the panel has no layout
			// manager; the preferred size does not position the button.
			this.jButtonOK.setBounds(new Rectangle(20, 70, 300, 29));
			this.jButtonOK.setBackground(new Color(0, 20, 126));
			this.jButtonOK.setForeground(new Color(255, 153, 0));
			this.jButtonOK.setEnabled(true);
			this.jButtonOK.setFont(new Font("Arial", Font.BOLD, 13));
			this.jButtonOK.setRolloverEnabled(false);
			this.jButtonOK.setSelected(true);
			this.jButtonOK.setText("OK");
			this.jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
		return this.jButtonOK;
	}

	/**
	 * Erstelle neue Instanz.
	 * 
	 * @param owner
	 *           the owner
	 * @param title
	 *           the title
	 * @param meldung
	 *           the message text
	 */
	public MessageDialog(JFrame owner, String title, String meldung) {
		// The true flag makes the dialog modal, so setVisible(true) blocks the caller until OK or
		// Escape disposes it.
		super(owner, true);
		this.setFocusable(false);
		initialize(title, meldung);
		// This must come after initialize, since jButtonOK stays null until the content panel has
		// been built.
		jButtonOK.grabFocus();
	}

	/**
	 * Initialisiert den Dialog.
	 * 
	 * @param title
	 *           the title
	 * @param meldung
	 *           the message text
	 */
	private void initialize(String title, String meldung) {
		this.setSize(350, 150);
		this.setMinimumSize(new Dimension(300,150));
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog with integer division; on a 1920x1080 screen the 350x150 dialog lands
		// at (785, 465).
		this.setLocation((dim.width - this.getWidth()) / 2,
		    (dim.height - this.getHeight()) / 2);
		this.setResizable(false);
		this.setBackground(Color.black);
		this.setContentPane(getJContentPaneBackground(meldung));
		// This is set after setContentPane, so the null layout applies to the new panel and its
		// children keep their absolute bounds.
		this.setLayout(null);
		this.setTitle(title);
		// Der Dialog selbst nimmt keinen Fokus; die Taste kommt bei dem Bestandteil an, der ihn
		// hat (Text oder OK-Knopf).
		KeyAdapter escape = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
					return;
				}
			}
		};
		for (Component teil : this.jContentPaneBackground.getComponents()) {
			teil.addKeyListener(escape);
		}
	}

	/**
	 * Gets the j content pane background.
	 * 
	 * @param meldung
	 *           the message text
	 * @return the j content pane background
	 */
	private JPanel getJContentPaneBackground(String meldung) {
		// Only the first call builds the panel, so meldung is ignored on any later call.
		if (this.jContentPaneBackground == null) {
			this.jContentPaneBackground = new JPanel();
			this.jContentPaneBackground.setLayout(null);
			this.jContentPaneBackground.setBackground(new Color(0, 20, 50));
			JTextArea textMeldung = new JTextArea(meldung);
			// The 300x50 text area at y 12 sits above the button at y 70, and both fit in the
			// 350x150 dialog. Line wrap is not enabled, so lines break only at newline characters
			// in meldung.
			textMeldung.setBounds(new Rectangle(20, 12, 300, 50));
			textMeldung.setForeground(new Color(255, 153, 0));
			textMeldung.setBackground(new Color(0, 20, 50));
			textMeldung.setFont(new Font("Arial", Font.BOLD, 13));
			textMeldung.setEditable(false);
			this.jContentPaneBackground.add(textMeldung);
			this.jContentPaneBackground.add(this.getJButtonOK());
		}
		return this.jContentPaneBackground;
	}
}
