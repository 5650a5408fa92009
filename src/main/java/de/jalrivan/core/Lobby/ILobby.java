/*
 * Contract for a lobby window, through which Lobby pushes chat lines, ready and win changes, and
 * player and plugin list updates. Lobby hands over its own player map and plugin lists. When a
 * game starts, Lobby calls getSpielfenster and from then on talks to the returned object instead
 * of this one.
 */
package de.jalrivan.core.Lobby;

import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Spielablauf.IAnzeige;

import java.util.List;
import java.util.Map;

/**
 * Interface fuer Lobby-Fenster.
 *
 */
public interface ILobby {

	/**
	 * Zeigt eine Nachricht, die per Chat versendet wurde, an.
	 *
	 * @param nachricht	Die genaue Nachricht
	 */
	void nachrichtAnzeigen (String nachricht);

	/**
	 * Aendert den Status bei einem Spieler, der seinen READY-Status veraendert
	 * hat. Sagt an, ob er bereit ist zum Spielen oder nicht.
	 *
	 * @param spieler
	 * @param status
	 */
	void readyStatusAendern (ISpieler spieler, boolean status);

	/**
	 * Aendert den Status bei einem Spieler, der seinen Siege-Status veraendert
	 * hat. Sagt an, wieviele Runden er gewonnen hat.
	 *
	 * @param spieler
	 */
	void siegeStatusAendern (ISpieler spieler);

	/**
	 * Aktualisiert die Spielerliste, wenn ein Spieler dazu kommt oder geht.
	 *
	 * @param spieler
	 * @param status
	 */
	void spielerListeAendern (ISpieler spieler,
				  boolean status);

	/**
	 * Setzt die gesamte Spielerliste.
	 *
	 * @param spielerliste Die gesamte Spielerliste
	 */
	void setSpielerListe (Map<ISpieler, Boolean> spielerliste);

	/**
	 * Liefert den IAnzeige fuers Spielfenster
	 *
	 * @return Die Anzeige
	 */
	IAnzeige getIAnzeige();

	/**
	 * Liefert das Spielfenster
	 *
	 * @return Das Spielfenster
	 */
	ILobby getSpielfenster();

	/**
	 * Laesst das Lobby-Fenster wieder im Servermenue erscheinen.
	 */
	void zurueckZumServerbrowser();

	/**
	 * Receives the plugins to show. Lobby passes either the chosen list, or, to a ServerLobby
	 * only, the list available for the current player count.
	 */
	void setPluginListe(List<Plugin> liste);

	/**
	 * Macht das Fenster sichtbar.
	 */
	void anzeigen();

	/**
	 * Der Button zum Erstellen des Spiels wird angezeigt.
     */
	void startGameKnopfAnzeigen();

	/**
	 * Aendert den Enabled-Status des Bereit-Buttons.
	 */
	void setBereitKnopfEnabled(boolean enabled);
}
