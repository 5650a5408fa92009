package de.jalrivan.core.Netzwerk.physik;

/**
 * Dieses Interface muss von jeder logischen Ebene implementiert werden,
 * damit mit den Klassen "Server" und "Client" zusammengearbeitet werden
 * kann.
 *
 */
public interface ILogisch {
    /**
     * Wird aufgerufen, wenn eine neue Nachricht eintrifft
     */
    public void neueNachricht(String nachricht, INetzVerbindung verbindung);

    /**
     * Wird aufgerufen, wenn die genannte Verbindung geschlossen wurde
     */
    public void verbindungsEnde(int clientid);
}
