/*
 * Shared display strings that implementing classes such as ClientLobby use without qualification.
 */
package de.jalrivan.core.GUI;

/**
 * Standard Strings, angepasst an die Gui und das Colorscheme da sie viel immer wieder auftauchen und evtl. geaendert werden sollen
 *
 */
public interface ITextKonstanten {

	// Knopfaufschriften
	public static final String TEXT_READY = "Bereit";
	/**
	 * ClientLobby compares the ready button text with TEXT_READY to decide which value to send, so
	 * TEXT_READY and TEXT_UNREADY must differ.
	 */
	public static final String TEXT_UNREADY = "Nicht bereit";
	public static final String TEXT_TITEL = "Spieleportal.example";
	public static final String TEXT_SENDEN = "Senden";

	// Tabellenueberschriftsspalten
	public static final String TEXT_STATUS_SPALTE = "Status";
	/**
	 * ClientLobby compares the second column header with these constants to tell which view is
	 * active, so the status and wins headers must differ.
	 */
	public static final String TEXT_SIEGE_SPALTE = "Siege";
	public static final String TEXT_SPIELER_SPALTE = "Spieler";

	// Sonstiges
	public static final String TEXT_BESIEGT = "Bitte warten Sie, bis die n\u00e4chste Runde beginnt.";
	public static final String TEXT_ENDE = "Spielende";
	public static final String TEXT_STARTEN = "Spiel starten";
	public static final String TEXT_WARTEMELDUNG = "Spiele werden gew\u00e4hlt, bitte warten";

}
