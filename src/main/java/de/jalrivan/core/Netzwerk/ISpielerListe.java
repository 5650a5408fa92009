/*
 * Callback for players joining and leaving, one player per call.
 */
package de.jalrivan.core.Netzwerk;

public interface ISpielerListe {

    void neuerSpieler(ISpieler spieler);

    void abmeldenSpieler(ISpieler spieler);
}
