/*
 * Right-click menu for one player, fixed at construction, with a single "Kicken" entry; choosing
 * it logs the player and asks the given lobby to kick them.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Tools.Log;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class SpielerListeKontextMenu extends JPopupMenu
{
	private JMenuItem kicken 	= null;
	private ISpieler spieler	= null;
	private IGuiLobby lobby 	= null;


	public SpielerListeKontextMenu(ISpieler pSpieler, IGuiLobby l)
	{
		spieler = pSpieler;
		lobby = l;
		this.setForeground(Color.orange);
		this.setBackground(Color.black);

		// UIManager defaults are shared across the whole look and feel, so these selection colours
		// apply to every menu item created afterwards, not just this one.
		final UIDefaults defaults = UIManager.getDefaults();
		defaults.put("MenuItem.selectionForeground", Color.black);
		defaults.put("MenuItem.selectionBackground", Color.orange);

		kicken = new JMenuItem("Kicken");
		kicken.setForeground(Color.orange);
		kicken.setBackground(Color.black);
		kicken.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				kick();
			}
		});
		add(kicken);
	}

	private void kick()
	{
		Log.out("Kicke Spieler " + spieler);
		lobby.kick(spieler);
	}
}
