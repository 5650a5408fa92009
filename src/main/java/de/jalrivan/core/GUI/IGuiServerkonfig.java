/*
 * Lets the server configuration view obtain the list of loaded plugins.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Plugins.Plugin;

import java.util.List;

public interface IGuiServerkonfig {

	// Holt alle geladenen Plugins
	public List<Plugin> getPlugins();
}
