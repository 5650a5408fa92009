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

    /**
     * Traegt einen Server von Hand in die Liste ein.
     * 
     * @param name
     *                Servername
     * @param adresse
     *                Adresse oder Hostname des Servers
     * @param port
     *                Port des Servers
     */
    void serverEintragen(final String name, final String adresse, final int port);

    /**
     * Fragt per Broadcast nach den Servern und baut die Liste neu auf.
     */
    void refreshServerListe();

}
