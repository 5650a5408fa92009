package de.jalrivan.core.Serverbrowser;

import de.jalrivan.core.Lobby.Lobby;

/**
 * Interface für ServerBrowserView um Änderungen(Veränderte HostListe) wahrzunehmen.
 * 
 */
public interface IServerBrowserView {

    /**
     * Hostliste hat sich geändert.
     */
    public void aktualisiereHostListe();

    /**
     * Startet eine Serverlobby.
     * 
     * @param lobby
     *                Die Lobby die als Server gestartet werden soll
     */
    void startServerLobby(final Lobby lobby);

    /**
     * Startet eine Clientlobby.
     * 
     * @param lobby
     *                Die Lobby die als Client gestartet werden soll
     */
    void startClientLobby(final Lobby lobby);

    /**
     * Zeigt einen Fehler an.
     * 
     * @param fehlermeldung
     *                Fehlernachricht
     */
    void fehler(final String fehlermeldung);

}
