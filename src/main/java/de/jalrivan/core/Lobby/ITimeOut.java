package de.jalrivan.core.Lobby;

/**
 * Zum Benachrichtigen der Lobby über Timeout und Pluginliste.
 *
 */
public interface ITimeOut {

    /**
     * Schreibt im Chat.
     *
     * @param text	Nachricht
     */
    void chatten(String text);

    /**
     * Timeout ist beendet.
     */
    void timeout();

    /**
     * Zurueck zum Browser.
     */
    void zurueckZumServerbrowser();

    /**
     * Schickt die Pluginliste.
	 */
    void pluginListeSchicken();

}
