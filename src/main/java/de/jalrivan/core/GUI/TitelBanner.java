/*
 * Title banner at the top of the server browser: a plain panel in the browser's blue that shows the
 * program's title in orange Arial text, without an image.
 */
package de.jalrivan.core.GUI;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Titelbanner des Serverbrowsers.
 */
@SuppressWarnings("serial")
public class TitelBanner extends JPanel {

	public TitelBanner() {
		this.setBackground(new Color(0, 20, 126));
		JLabel titel = new JLabel("JalriVan.de");
		titel.setForeground(new Color(255, 153, 0));
		titel.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 48));
		this.add(titel);
	}
}
