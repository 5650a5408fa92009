/*
 * Modal Swing dialog that asks for one line of text and hands it to an IDialogResultatEmpfaenger.
 * The constructors build everything through initialize, which lazily creates the content panel,
 * the text field and both buttons. The text field's document listener keeps the OK button enabled
 * only while the field holds text. OK, or Enter with a non-empty field, closes the dialog and
 * passes the text to the receiver. Abbrechen or Escape only close it, so the receiver is never
 * called on cancel.
 */
package de.jalrivan.core.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextEingabeDialog extends JDialog {

    /**
     * The UI fields are created lazily by the get methods and stay null until initialize has run.
     */
    private JPanel jContentPaneBackground = null;
    private JButton jButtonOK = null;
    private JTextField textFieldEingabe = null;
    private JButton jButtonAbbrechen = null;
    private JLabel jLabelHeadline = null;

    /**
     * Receiver of the entered text; okAktion is the only place that calls it.
     */
    private IDialogResultatEmpfaenger resultatEmpfaenger = null;

    /**
     * This method initializes jButtonOK
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonOK() {
        // Built once. It starts disabled, and initialize then enables it if the preset text is
        // non-empty.
        if (jButtonOK == null) {
            jButtonOK = new JButton();
            jButtonOK.setPreferredSize (new Dimension(120, 30));
            // The GridBagLayout of the content panel replaces these bounds when it lays out, so
            // the preferred size above decides the button size.
            jButtonOK.setBounds(new Rectangle(20, 70, 85, 29));
            jButtonOK.setBackground(new Color(0, 20, 126));
            jButtonOK.setForeground(new Color(255, 153, 0));
            jButtonOK.setEnabled(false);
            jButtonOK.setFont(new Font("Arial", Font.BOLD, 13));
            jButtonOK.setRolloverEnabled(false);
            jButtonOK.setSelected(true);
            jButtonOK.setText("OK");
            jButtonOK
			.addActionListener(new java.awt.event.ActionListener() {
			    public void actionPerformed(java.awt.event.ActionEvent e) {
				okAktion();
			    }
			});
        }
        return jButtonOK;
    }

    /**
     * Wird aufgerufen, wenn der OK-Knopf gedrueckt wurde.
     */
    private void okAktion() {
	// The modal dialog is closed before the receiver runs. The field's text is still read
	// afterwards, because dispose only releases the window, not the component objects.
	dispose();
	resultatEmpfaenger.verarbeiteDialogResultat(textFieldEingabe.getText());
    }

    /**
	 * This is the default constructor
	 *
	 * @param owner	Das Fenster, von dem aus der Dialog aufgerufen wird
	 * @param resultatEmpfaenger	Das Objekt, das das Resultat verarbeiten soll
	 */
	public TextEingabeDialog(JFrame owner,
							 IDialogResultatEmpfaenger resultatEmpfaenger,
							 String fenstertitel, String ueberschrift,
							 String vorgabeEingabe) {
		// Passing true makes the dialog modal, so showing it blocks input to the owner until it is
		// closed.
		super(owner, true);
		this.resultatEmpfaenger = resultatEmpfaenger;
		setFocusable(false);
		initialize(fenstertitel, ueberschrift, vorgabeEingabe);
		// The text field only exists once initialize has built the panel, so focus cannot be
		// requested any earlier.
		textFieldEingabe.grabFocus();
	}

	/**
	 * This is the default constructor
	 *
	 * @param owner	Das Fenster, von dem aus der Dialog aufgerufen wird
	 * @param resultatEmpfaenger	Das Objekt, das das Resultat verarbeiten soll
	 */
	public TextEingabeDialog(JFrame owner,
							 IDialogResultatEmpfaenger resultatEmpfaenger,
							 String fenstertitel,
							 String ueberschrift) {
		// Delegates with an empty preset, which leaves OK disabled until the user types something.
		this(owner, resultatEmpfaenger, fenstertitel, ueberschrift, "");
	}

    /**
	 * This method initializes this
	 */
    private void initialize(String titel, String ueberschrift, String vorgabeEingabe) {
	// The centring below uses this 350x150 size; on a 1920x1080 screen, for example, the dialog
	// lands at (785, 465).
	this.setSize(350, 150);
	this.setMinimumSize (new Dimension (300, 150));
	Toolkit kit = Toolkit.getDefaultToolkit();
	Dimension d = kit.getScreenSize();
	this.setLocation ((d.width - this.getWidth())/2,
			  (d.height - this.getHeight())/2);
	this.setResizable(false);
	this.setBackground(new Color(153, 204, 255));
	// Builds all components. This must come before the OK state is set below, which reads both the
	// field and the button created here.
	this.setContentPane(getJContentPaneBackground(ueberschrift,
						      vorgabeEingabe));
	this.setTitle(titel);
	// The document listener only reacts to later edits, so the initial OK state has to be derived
	// here from the preset text.
	jButtonOK.setEnabled (textFieldEingabe.getText().length() > 0);

	// Escape closes without notifying the receiver. The text field gets its own copy of this
	// listener because key events go to the focused component.
	this.addKeyListener (new KeyAdapter() {
		@Override
		public void keyPressed (KeyEvent k) {
		    if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		    }
		}
	    });
    }

    /**
     * This method initializes jContentPaneBackground
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPaneBackground(String ueberschrift,
					     String vorgabeEingabe) {
	// Built only on the first call; later calls ignore the arguments and return the existing
	// panel.
	if (jContentPaneBackground == null) {
	    jLabelHeadline = new JLabel();
	    jLabelHeadline.setBounds(new Rectangle(20, 12, 175, 29));
	    jLabelHeadline.setForeground(new Color(255, 153, 0));
	    jLabelHeadline.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 13));
	    jLabelHeadline.setText(ueberschrift);

	    jContentPaneBackground = new JPanel ();

	    GridBagLayout gridBag = new GridBagLayout();
	    jContentPaneBackground.setLayout(gridBag);

	    // Row 0 holds the headline, spanning both button columns.
	    GridBagConstraints c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 2;

	    gridBag.setConstraints(jLabelHeadline, c);
	    jContentPaneBackground.add(jLabelHeadline);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    // Row 1 holds the input field, which spans both columns and stretches horizontally with 30
	    // pixels kept free on the left and right.
	    c.weightx = 100;
	    c.gridwidth = 2;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(10, 30, 10, 30);

	    JTextField jTextEingabe = getTextEingabe(vorgabeEingabe);
	    gridBag.setConstraints (jTextEingabe, c);
	    jContentPaneBackground.add(jTextEingabe);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.insets = new Insets(10, 10, 10, 10);
	    c.weightx = 100;
	    // OK sits at the right edge of column 0 and Abbrechen at the left edge of column 1, so the
	    // pair meets in the middle. Equal weightx splits the width evenly between the two columns.
	    c.anchor = GridBagConstraints.SOUTHEAST;
	    gridBag.setConstraints (getJButtonOK(), c);
	    jContentPaneBackground.add(getJButtonOK());

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.insets = new Insets(10, 10, 10, 10);
	    c.weightx = 100;
	    c.anchor = GridBagConstraints.SOUTHWEST;
	    gridBag.setConstraints (getJButtonAbbrechen(), c);
	    jContentPaneBackground.add(getJButtonAbbrechen());

	    jContentPaneBackground.setBackground(new Color (0, 20, 50));
	}
	return jContentPaneBackground;
    }

    /**
     * This method initializes textFieldEingabe
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTextEingabe(String vorgabeEingabe) {
		if (textFieldEingabe == null) {
	    	textFieldEingabe = new JTextField ();
			textFieldEingabe.setFocusable(true);
			textFieldEingabe.requestFocus();
			textFieldEingabe.requestFocusInWindow();
	    	// A null preset leaves the field empty.
	    	if (vorgabeEingabe != null)
				textFieldEingabe.setText (vorgabeEingabe);
	    	textFieldEingabe.setBounds (new Rectangle(20, 45, 200, 20));
            textFieldEingabe.setPreferredSize(new Dimension(150, 20));
	    	textFieldEingabe
			.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
		    		// Enter only confirms non-empty input, matching the rule for the OK button.
		    		if (textFieldEingabe.getText().length() > 0) {
						okAktion();
		    		}
				}
	    	    });
	    	textFieldEingabe.addKeyListener (new KeyAdapter() {
		    		@Override
		    		public void keyPressed(KeyEvent k) {
						if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {
			    			dispose();
						}
		    		}
	    	    });
	    	textFieldEingabe.getDocument()
				.addDocumentListener(new DocumentListener() {
					// Attribute changes do not alter the text length, so nothing needs to happen
					// here.
					public void changedUpdate(DocumentEvent e) {
		    		}
					public void insertUpdate(DocumentEvent e) {
						// An insertion can only make the text non-empty and a removal can only
						// empty it, so each handler checks just its own direction.
						if (textFieldEingabe.getText().length() > 0) {
						    jButtonOK.setEnabled(true);
						}
		    		}

		    		public void removeUpdate(DocumentEvent e) {
						if (textFieldEingabe.getText().length() <= 0) {
						    jButtonOK.setEnabled(false);
						}
		    		}
				});
		}
		return textFieldEingabe;
	}

    /**
     * This method initializes jButtonAbbrechen
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonAbbrechen() {
        if (jButtonAbbrechen == null) {
            jButtonAbbrechen = new JButton();
            jButtonAbbrechen.setPreferredSize (new Dimension(120, 30));
            jButtonAbbrechen.setBounds(new Rectangle(110, 70, 85, 29));
            jButtonAbbrechen.setBackground(new Color(0, 20, 126));
            jButtonAbbrechen.setForeground(new Color(255, 153, 0));
            jButtonAbbrechen.setEnabled(true);
            jButtonAbbrechen.setFont(new Font("Arial", Font.BOLD, 13));
            jButtonAbbrechen.setRolloverEnabled(false);
            jButtonAbbrechen.setSelected(true);
            jButtonAbbrechen.setText("Abbrechen");
            jButtonAbbrechen
			.addActionListener(new java.awt.event.ActionListener() {
			    public void actionPerformed(java.awt.event.ActionEvent e) {
				// Cancel closes the dialog without calling the receiver.
				dispose();
			    }
			});
        }
        return jButtonAbbrechen;
    }
}
