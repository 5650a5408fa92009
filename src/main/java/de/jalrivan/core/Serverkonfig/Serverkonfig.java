/*
 * Holds the available game plugins and marks which of them suit a given number of players.
 */
package de.jalrivan.core.Serverkonfig;

import de.jalrivan.core.Plugins.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Enthält alle verfügbaren Spiele
 * 
 * 
 */
public class Serverkonfig {

    private List<Plugin> plugins;
    private ArrayList<Plugin> spielbar;

    // Konstruktoren
    /**
     * Erzeugt ein leeres ServerkonfigObjekt
     */
    public Serverkonfig() {
	plugins = new ArrayList<Plugin>();
	spielbar = new ArrayList<Plugin>();
    }

    /**
     * Erzeugt eine volle Serverkonfig aus einer PluginList.
     * 
     * @param plugins
     *                Liste mit den vollen Paketen.
     */
    public Serverkonfig(final List<Plugin> plugins) {
	spielbar = new ArrayList<Plugin>();
	this.plugins = plugins;
    }

    /**
     * @return Eine Liste mit den Spielen auf diesem Server
     */
    public List<Plugin> getPlugins(int spieler) {
	// The same list object is cleared and refilled on every call, so a list returned earlier
	// changes too. It always holds all plugins, each with its playable flag set. Example: a plugin
	// for 2 to 4 players is marked playable for 3 players and not playable for 5.
	spielbar.clear();
	for (Plugin plugin : plugins) {
	    if (plugin.getManifest().getMaxSpieler() >= spieler
		    && plugin.getManifest().getMinSpieler() <= spieler) {
		plugin.setSpielbar(true);
	    } else {
		plugin.setSpielbar(false);
	    }
	    spielbar.add(plugin);
	}
	return spielbar;
    }
}
