/*
 * Single callback for the end of the whole game sequence.
 */
package de.jalrivan.core.Spielablauf;

public interface ISpielablaufEnde {
    void spielablaufBeendet();
}
