/*
 * Colours each entry of the game list by whether its plugin is playable and whether it is
 * selected, and gives it a tooltip with the plugin's player range.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Plugins.Plugin;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Paintet alle Einträge unter der Spieleliste.
 * 
 */
public class PluginCellRenderer extends DefaultTableCellRenderer implements
    TableCellRenderer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent
	 * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@SuppressWarnings("boxing")
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isselected, boolean hasFocus, int row, int column) {
		// The default renderer sets the text and selection state first. The colours below then
		// override its colours on every call, because one component is reused for all cells.
		Component komponente = super.getTableCellRendererComponent(table, value,
				isselected, hasFocus, row, column);
		// Every cell value must be a Plugin, or this cast fails. For a plugin allowing 2 to 6
		// players, the tooltip ends in ": 2 - 6 Spieler".
		Plugin p = (Plugin) value;
		this.setToolTipText(p.toString() + ": " + p.getManifest().getMinSpieler() + " - "
				+ p.getManifest().getMaxSpieler() + " Spieler");
		// Playable plugins use orange and unplayable ones use red. Selection swaps the colours,
		// giving black text on the coloured background.
		if (p.istSpielbar()) {
			if (isselected) {
				komponente.setBackground(Color.ORANGE);
				komponente.setForeground(Color.BLACK);
			}
			else {
				komponente.setBackground(Color.BLACK);
				komponente.setForeground(Color.ORANGE);
			}
		}
		else if (isselected) {
			komponente.setBackground(Color.RED);
			komponente.setForeground(Color.BLACK);
		}
		else {
			komponente.setBackground(Color.BLACK);
			komponente.setForeground(Color.RED);
		}
		return komponente;
	}

}
