/*
 * Wraps a plugin class loaded from a jar together with its manifest and acts as an IPlugin itself.
 * init creates the real plugin instance reflectively and calls its init. The event and start
 * methods delegate to that instance only once it exists, and exceptions the plugin throws from
 * events are logged instead of passed on.
 */
package de.jalrivan.core.Plugins;

import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Tools.Log;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Kapselt ein geladenes Plugin und verwaltet dessen Manifest.
 *
 */
public class Plugin implements IPlugin {
	private PluginManifest manifest;
	/**
	 * Instance created by init; it is null until then, and the delegating methods check it, so
	 * calls made before init do nothing.
	 */
	private IPlugin plugin = null;
	private Class<?> plugin_klasse;
	private boolean spielbar = false;

	/** Erzeugt ein neues Plugin-Objekt
	 * @param manifest Das Manifest des Plugins
	 * @param klasse Die Plugin-Klasse (Implementiert IPlugin)
	 */
	public Plugin(PluginManifest manifest, Class<?> klasse) {
		this.manifest = manifest;
		this.plugin_klasse = klasse;
	}

	/**
	 * Liefert das Manifest des Plugins
	 * @return Das Manifest des Plugins
	 */
	public PluginManifest getManifest() {
		return manifest;
	}

	@Override
	public void empfangeExternesEvent(Map<String, String> inhalt) {
		// Exceptions thrown by the plugin are logged with their message only.
		try {
			if (plugin != null) {
				plugin.empfangeExternesEvent(inhalt);
			}
		} catch (Exception e) {
			Log.debug("Warnung: Plugin liefert Exception bei Event: " + e.getMessage());
		}
	}

	@Override
	public void empfangeKeyEvent(KeyEvent e) {
		try {
			if (plugin != null) {
				plugin.empfangeKeyEvent(e);
			}
		} catch (Exception e2) {
			Log.debug("Warnung: Plugin liefert Exception bei Event: " + e2.getMessage());
		}
	}

	@Override
	public void empfangeMouseEvent(MouseEvent e) {
		try {
			if (plugin != null) {
				plugin.empfangeMouseEvent(e);
			}
		} catch (Exception e2) {
			Log.debug("Warnung: Plugin liefert Exception bei Event: " + e2.getMessage());
		}
	}

	@Override
	public JPanel init(boolean istHost, IKommunikator kommunikator, List<ISpieler> spielerListe, ISpieler eigenerSpieler) {
		JPanel panel = null;
		try {
			// newInstance needs an accessible no-argument constructor; init is then looked up by
			// its exact parameter types, with boolean given as Boolean.TYPE.
			plugin = (IPlugin) this.plugin_klasse.newInstance();
			Log.debug("Versuche Methode init() zu finden...");
			Method m = plugin_klasse.getMethod("init", Boolean.TYPE, IKommunikator.class, List.class, ISpieler.class);
			Log.debug("Methode gefunden.");
			panel = (JPanel) m.invoke(plugin, istHost, kommunikator, spielerListe, eigenerSpieler);
		} catch (Exception e) {
			Log.debug(e);
		}
		// Any failure, including one in the plugin's own init, is logged and gives null; plugin
		// stays set if creating the instance succeeded.
		return panel;
	}

	@Override
	public void start() {
		if (plugin != null) {
			plugin.start();
		}
	}

	@Override
	public Object getSpielObjekt() {
		Object o = null;
		try {
			// Before init, plugin is null, so invoking this instance method fails and null is
			// returned after logging.
			o = plugin_klasse.getMethod("getSpielObjekt").invoke(plugin);
		} catch (Exception e) {
			Log.out("Suche nach Methode getSpielObjekt() erfolglos in Klasse " + plugin_klasse);
		}
		return o;
	}

    /**
     * @return Liefert den Namen des Plugins
     */
    @Override
    public String toString() {
        return getManifest().getName();
    }

    /**
     * Only stores the flag; nothing in this class reads it except istSpielbar.
     */
    public void setSpielbar(boolean b) {
    	spielbar = b;
    }

    /**
     * Bestimmt, ob das Plugin startbar ist.
     *
     */
    public boolean istSpielbar() {
    	return spielbar;
    }

	@Override
	public void spielerVerlaesstSpiel(ISpieler spieler) {
		if (plugin != null) {
			plugin.spielerVerlaesstSpiel(spieler);
		}
	}
}
