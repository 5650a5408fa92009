/*
 * Metal theme subclass whose constructor writes colors and borders for table headers, scroll bars,
 * scroll panes, menu items and split panes into the global UIManager defaults. These entries are
 * global, so they affect every component created afterwards in any frame. An instance must
 * therefore be constructed before the windows are built. Components that already exist keep their
 * look until their UI is updated.
 */
package de.jalrivan.core.GUI;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Zentrales Design, Einfluss auf alle Frames
 */
public class DefaultTheme extends DefaultMetalTheme {

	public DefaultTheme() {

		// Only these UIDefaults entries take effect; no color method of DefaultMetalTheme is
		// overridden.
		UIDefaults defaults = UIManager.getDefaults();

		defaults.put("TableHeader.background", new Color(0,0,0));
		defaults.put("TableHeader.foreground", new Color(255,255,255));
		defaults.put("TableHeader.cellBorder", new LineBorder(Color.GRAY));


		defaults.put("ScrollBar.background", Color.black);//Hintergrund
		defaults.put("ScrollBar.darkShadow", Color.black); // Schatten
		defaults.put("ScrollBar.foreground", new Color(0, 20, 126)); //Rand
		defaults.put("ScrollBar.highlight", Color.black);
		defaults.put("ScrollBar.shadow", Color.black);
		defaults.put("ScrollBar.thumb", new Color(0, 20, 126)); //Balken
		defaults.put("ScrollBar.thumbDarkShadow",Color.black);
		defaults.put("ScrollBar.thumbHighlight", Color.gray);
		defaults.put("ScrollBar.thumbLightShadow", Color.black);
		defaults.put("ScrollBar.thumbShadow", Color.black);
		defaults.put("ScrollBar.track",Color.black);//Hintergrund Strecke
		defaults.put("ScrollBar.trackHighlight", Color.black);//Schatten

		// Each border instance here is shared by every component that reads the key.
		defaults.put("ScrollPane.border", new LineBorder(Color.WHITE));
		defaults.put("ScrollPane.background", Color.BLACK);
		defaults.put("ScrollPane.foreground", new Color(0, 20, 126));
		// Schwarz & Orange fuer ausgewaehltes MenuItem
		defaults.put("MenuItem.selectionForeground", Color.black);
		defaults.put("MenuItem.selectionBackground", Color.orange);

		// Rand eines splittedpanes entfernen
		defaults.put("SplitPane.border", new EmptyBorder(0,0,0,0));
	}
}
