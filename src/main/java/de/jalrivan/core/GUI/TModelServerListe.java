/*
 * Read-only table model for the server list, with name, address and port columns by default. It
 * keeps table listeners in its own list, so the inherited row-change notifications never reach
 * them, and callers must call fireListeners after changing rows for views to refresh.
 */
package de.jalrivan.core.GUI;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class TModelServerListe extends DefaultTableModel
{

	private Object[] 					columnNames = null;
	private ArrayList<TableModelListener>	listeners 	= new ArrayList<TableModelListener>();
	
	
	public TModelServerListe()
	{
		super();
		columnNames = new Object[] {"Servername", "Serveradresse", "Serverport" };
		setColumnIdentifiers(columnNames);
	}
	/**
	 * Column headers come from the caller, and the array is kept as passed in.
	 */
	public TModelServerListe(Object[] pColumnNames)
	{
		super();
		columnNames = pColumnNames;
		setColumnIdentifiers(columnNames);
	}
	
	
	/**
	 * Every cell is read-only, whatever the row or column.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public void addRow(Object servername, Object ip, Object port)
	{
		super.addRow(new Object[] {servername, ip, port});
	}
	
	
	public void fireListeners()
	{
		for(TableModelListener l: listeners)
		{
			// A fresh whole-table event is sent to each listener, telling views that any row may
			// have changed.
			l.tableChanged(new TableModelEvent(this));
		}
	}
	
	public void addTableModelListener(TableModelListener l)
	{
		listeners.add(l);
	}
	
	public void removeTableModelListener(TableModelListener l)
	{
		listeners.remove(l);
	}

}
