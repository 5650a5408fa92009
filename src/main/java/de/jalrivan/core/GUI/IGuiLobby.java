/*
 * Lobby operations called by the GUI windows. ClientLobby sends chat messages and ready changes
 * through them, reads the player map for its table, and registers itself through
 * listenerHinzufuegen to receive callbacks. The Boolean in the map is each player's ready flag, as
 * ClientLobby displays it.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Lobby.ILobby;
import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Plugins.Plugin;

import java.util.List;
import java.util.Map;

public interface IGuiLobby {

	// Sendet Chat Nachricht an alle
	public void chatten(String nachricht);

	//Aendert ready status
	public void setReady(boolean ready);

	// Holt alle angemeldeten Spieler
	public Map<ISpieler, Boolean> getSpielerListe();

	public void setSpielListe(List<Plugin> gewaehlteSpiele);

	// Fuegt Listener hinzu
	public void listenerHinzufuegen(ILobby listener);

	/**
	 * Lobby schliessen
	 * Verbindung abbauen
	 */
	public void lobbyBeenden();

	/**
	 * Liefert Referenz auf Spielerobjekt des aktuellen Lokalen
	 */
	public ISpieler getAktuellerSpieler();

	/**
	 * Kickt Spieler
	 */
	public void kick(ISpieler spieler);

}
