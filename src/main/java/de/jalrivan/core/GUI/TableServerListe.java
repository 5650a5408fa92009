/*
 * Server list table that owns a TModelServerListe, forwards row additions, clearing and refreshes
 * to it, and opens a server context menu on a right-click over a row. Because the model keeps its
 * own listener list, callers add rows and then call fireListeners so the view updates.
 */
package de.jalrivan.core.GUI;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

public class TableServerListe
extends JTable
implements MouseListener
{
	private TModelServerListe 	serverTableModel 	= null;
	private ServerBrowserGUI 	serverBrowser 		= null;
	
	
	public TableServerListe(ServerBrowserGUI serverBrowser)
	{
		super();
		
		this.serverBrowser = serverBrowser;
		
		serverTableModel = new TModelServerListe();
		// setModel registers this table in the model's own listener list, which is how
		// fireListeners reaches it.
		setModel(serverTableModel);
		
		setForeground(Color.orange);
		setBackground(Color.black);
		setSelectionBackground(Color.orange);
		setSelectionForeground(Color.black);
		setGridColor(Color.black);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		
		addMouseListener(this);
	}
	
	public void addRow(Object servername, Object ip, Object port)
	{
		serverTableModel.addRow(servername, ip, port);
	}
	
	public void fireListeners()
	{
		serverTableModel.fireListeners();
	}
	
	public void loescheAlleZeilen()
	{
		// Removes row 0 until the count reaches zero; with 3 rows it removes three times,
		// rereading the count after each removal.
		int i = getRowCount();
		
		while(i > 0)
		{
			serverTableModel.removeRow(0);
			i = getRowCount();
		}
	}

	public void mouseClicked(MouseEvent ev)
	{
		// Only a plain right-click counts, since the modifiers must equal BUTTON3_MASK exactly;
		// rowAtPoint returns -1 outside any row, so clicks on empty space open nothing.
		if((rowAtPoint(ev.getPoint()) >= 0) && (ev.getModifiers() == MouseEvent.BUTTON3_MASK))
		{
			// A new menu is built on each click and is tied to the browser GUI, not to the clicked
			// row.
			ServerListeKontextMenu popup = new ServerListeKontextMenu(serverBrowser);
			
			popup.show(ev.getComponent(), ev.getX(), ev.getY());
		}
	}

	public void mouseEntered(MouseEvent arg0)
	{
	}

	public void mouseExited(MouseEvent arg0)
	{
	}

	public void mousePressed(MouseEvent arg0)
	{
	}

	public void mouseReleased(MouseEvent arg0)
	{
	}

}
