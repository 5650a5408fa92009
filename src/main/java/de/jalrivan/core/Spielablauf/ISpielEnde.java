/*
 * Notified when the local plugin's game ends, with its win flag.
 */
package de.jalrivan.core.Spielablauf;

import de.jalrivan.core.Plugins.Plugin;

public interface ISpielEnde {
    void spielFertig(boolean sieg, Plugin plugin);
}
