/*
 * Callback interface the game hands to plugins: it sends key/value data, leaves the game, logs,
 * and registers, plays and stops sounds by key.
 */
package de.jalrivan.core.Plugins;

import java.util.Map;

/**
 * Klasse, die vom Spiel implementiert wird und mittels derer die Plugins
 * Nachrichten an den Server senden können.
 *
 */
public interface IKommunikator {

    public void sende(Map<String, String> daten);
    
    public void spielVerlassen(boolean clientWeiterLaufen);
    
    public void log(String s);
    
    public void addSound(String key, String resname, boolean stream);
    
    public void playSound(String key);
    
    public void stopSound(String key);
}
