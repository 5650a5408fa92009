/*
 * Callback invoked after a player's win count may have changed.
 */
package de.jalrivan.core.Spielablauf;

import de.jalrivan.core.Netzwerk.ISpieler;

public interface ISiegeUpdater {
    void updateSiege(ISpieler s);
}
