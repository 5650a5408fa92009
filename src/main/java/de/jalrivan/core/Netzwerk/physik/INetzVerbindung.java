package de.jalrivan.core.Netzwerk.physik;

/**
 * Dieses Interface muss von jeder physischen Ebene implementiert werden,
 * damit mit den Klassen "Server" und "Client" zusammengearbeitet werden
 * kann.
 *
 */
public interface INetzVerbindung {
    /**
     * Versendet die genannte Nachricht an die Gegenstelle
     */
    public void sende(String zeile);

    /**
     * Liefert den lokalen Port
     * @return Den lokalen Port
     */
    public int getGenutzterPort();

    /**
     * Schließt die Verbindung
     */
    public void stoppe();
}
