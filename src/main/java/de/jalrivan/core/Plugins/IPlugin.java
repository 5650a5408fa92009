package de.jalrivan.core.Plugins;

import de.jalrivan.core.Netzwerk.ISpieler;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Interface für Spiele, also Plugins.
 *
 */
public interface IPlugin {    
    
    /**
     * Wird einmal zum Initialisieren des Plugins aufgerufen
     * @param istHost Gibt an, ob das Spiel als Host ausgeführt wird.
     * @param kommunikator Kommunikator-Interface über das Nachrichten mit Spielern ausgetauscht werden.
     * @param mitspielerliste Liste der am Spiel teilnehmenden Spieler
     * @param eigenerSpieler Der eigene Spieler.
     * @return Gibt das GUI-Element (JPanel) für das Spiel zurück.
     */
    public JPanel init(boolean istHost, IKommunikator kommunikator, List<ISpieler> mitspielerliste, ISpieler eigenerSpieler);
    
    /**
     * Gibt das Spielobjekt zurück.
     * @return Das Spielobjekt
     */
    public Object getSpielObjekt();

    /**
     * Startet das Spiel
     */
    public void start();

    /**
     * Leitet das genannte Event an das Spiel weiter
     */
    public void empfangeKeyEvent(KeyEvent event);
    
    /**
     * Leitet das genannte Event an das Spiel weiter
     */
    public void empfangeMouseEvent(MouseEvent event);
    
    /**
     * Ein vom Gegenspieler empfangenes Event.
     * @param daten Inhalt des Events
     */
    public void empfangeExternesEvent(Map<String, String> daten);
    
    /**
     * Wird aufgerufen, wenn ein Spieler das Spiel verlässt.
     * @param spieler Der Spieler, der das Spiel verlässt
     */
    public void spielerVerlaesstSpiel(ISpieler spieler);
}
