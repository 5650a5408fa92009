/*
 * Panel that lists the plugins given to updateListe in a single-column, read-only table inside a
 * black scroll pane. ClientLobby uses an instance as its content pane and fills it through
 * setPluginListe. Each call replaces all rows, shows each plugin through its toString, logs how
 * many were entered and repaints.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Tools.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Angepinnt an ClientLobby, zeigt die Spiele an, die bei Spielstart gestartet werden
 */
public class ClientPluginAnzeige extends JPanel {

	private DefaultTableModel tableModel = new DefaultTableModel();

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(640, 480);
	}


	/**
	 * Null layout, so the scroll pane needs the explicit bounds below; its viewport then sizes the
	 * table.
	 */
	public ClientPluginAnzeige() {
		setBackground(new Color(153, 204, 255));
		setLayout(null);

		tableModel.addColumn("Spiele, die bei Spielstart gestartet werden");

		JScrollPane scrollpane = new JScrollPane();
		scrollpane.setBounds(new Rectangle(10, 50, 460, 410));

		JTable table = new JTable(tableModel);
		table.setEnabled(false);
		table.setSize(new Dimension(350, 410));
		table.setForeground(Color.orange);
		table.setBackground(Color.black);
		table.setSelectionBackground(Color.orange);
		table.setSelectionForeground(Color.black);
		table.setGridColor(new Color(0,20,126));
		table.setGridColor(Color.black);
		table.setLocation(new Point(0,0));
		// Verhindert ein Umordnen von Spalten
		table.getTableHeader().setReorderingAllowed(false);
		scrollpane.setViewportView(table);
		scrollpane.setBackground(Color.black);
		scrollpane.getViewport().setBackground(Color.black);
		this.add(scrollpane);
	}


	/**
	 * An empty list leaves the table empty and logs 0; a null list would throw on iteration.
	 */
	public void updateListe(List<Plugin> plugins) {

		tableModel.setRowCount(0);

		int zaehler = 0;

		for(Plugin plu : plugins) {
			zaehler++;
			tableModel.addRow(new Object[]{plu});
		}

		Log.whitebox("Trage " + zaehler + " Plugins in Gui-Liste ein");
		this.repaint();
	}
}
