/*
 * Fills a plugin list from the jars in the plugins folder under the working directory, once, in
 * the constructor. For each jar, ladePlugin reads the manifest and rejects a class name that is
 * already in use. It then loads the named class in its own class loader and keeps it only if the
 * class directly declares IPlugin. Every failure is logged and the jar is skipped, so one bad jar
 * doesn't stop the scan.
 */
package de.jalrivan.core.Plugins;

import de.jalrivan.core.Main.Main;
import de.jalrivan.core.Tools.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lädt die Plugins aus dem Plugin-Verzeichnis.
 */
public class PluginLoader {
    
    /**
     * Fixed once, when the class is loaded, from the JVM's working directory.
     */
    private static String suchVerzeichnis = System.getProperty("user.dir") + "/plugins";
	
    /**Liste der Plugins
     */
	private List<Plugin> plugins = new ArrayList<Plugin>();

	/**Erzeuge einen neuen PluginLoader. Die Liste der Plugins ist danach gefüllt
	 * 
	 */
	public PluginLoader() {
		// The list is filled before the constructor returns; an exception during the scan is only
		// logged and leaves a partial or empty list.
		try {
			Log.whitebox("Verzeichnis: " + suchVerzeichnis);
			durchsucheVerzeichnis(new File(suchVerzeichnis));
		} catch (Exception e) {Log.debug(e);}
	}
	
	/**
	 * Liste der Plugins
	 * @return Liste der Plugins
	 */
    public List<Plugin> getPlugins() {
        return plugins;
    }

    /** Sucht ein Plugin nach dessen Name
     * @param name Name des Plugins
     * @return null falls nicht gefunden, ansonsten das Plugin
     */
    public Plugin getPluginNachName(String name) {
    	// Linear search; the first plugin with an equal name wins.
    	for(Plugin p : plugins) {
    		if (p.getManifest().getName().equals(name)) {
    			return p;
    		}
    	}
    	return null;
    }    
    
	/**
	 * Untersucht die Manifests aller bereits geladenen Plugins auf die Verwendung desselben
	 * Klassennamens
	 */
	private boolean klasseBereitsBenutzt(String classname) {
		boolean inuse = false;
		for(Plugin plugin : plugins) {
			if (plugin.getManifest().getClassname().equals(classname)) {
				inuse = true;
				break;
			}
		}
		return inuse;
	}
    
    private Plugin ladePlugin(String dateiname) {
		// Debug output is switched off while loading and restored in finally, so even a failed
		// load leaves the previous setting in place.
		boolean oldDebug = Log.getDebug();
		Log.setDebug(false);
        Plugin p = null;           
        URLClassLoader urlcl = null;
        try {
        	Log.debug("Lade Plugin: " + dateiname);
        	// Lade Manifest-Informationen
        	URL root_url = new File(dateiname).toURI().toURL();
        	// A jar without the JalriVan section gives null fields; the version check
        	// below then throws, and the Throwable branch skips the jar.
        	PluginManifest manifest = new PluginManifest(new File(dateiname));
        	// Ist der selbe Klassenname ueberhaupt unique?
           	if (klasseBereitsBenutzt(manifest.getClassname())) {
       			// Jars are loaded in the order File.list returns, which is unspecified, so which
       			// of two jars with the same class name is kept is not fixed.
       			Log.out("Plugin kann nicht geladen werden: Klasse ist bereits bekannt (" + manifest.getName() + ")");
        		return null;
        	}
        	// Benötigte Version nicht gefunden?
        	if (!manifest.getBenoetigteVersion().equals(Main.VERSION)) {
        		// A version mismatch is only logged; loading continues.
        		Log.out("Plugin benötigt andere Spielversion: " + manifest.getBenoetigteVersion() + " - Es läuft aber " + Main.VERSION);
        	}
        	
        	Log.debug("Manifest-Klasse: " + manifest.getClassname());
        	//Jetzt erst die echte Klasse laden
        	urlcl = new URLClassLoader(new URL[]{root_url});
	        Class<?> klasse = Class.forName(manifest.getClassname(), true, urlcl);
	
	        // Und jetzt noch die Interfaces testen...
	        boolean hatinterface = false;
	        // Only interfaces that the class declares directly are checked, compared by canonical
	        // name.
	        for (Class<?> i : klasse.getInterfaces()) {
	        	if (i.getCanonicalName().equals("de.jalrivan.core.Plugins.IPlugin")) {
	        		hatinterface = true;        
	        	}
	        	Log.whitebox("-> Interface: " + i.getCanonicalName());
	        }
	  		if (hatinterface == false) {
	  			Log.out("Fehler in Plugin: " + dateiname + " - IPlugin nicht implementiert");
	  			p = null;
	  		} else {
		        p = new Plugin(manifest, klasse);
	  		}
        } catch(UnsupportedClassVersionError e){
            p = null;
  			Log.out("Fehler in Plugin: " + dateiname + " - Inkompatible Java-Class-Version");
        } catch (ClassNotFoundException e) {
            p = null;
        	Log.out("Fehler in Plugin: " + dateiname + " - Manifest-Klasse nicht gefunden");                    	
        	Log.whitebox(e);                    	
        } catch (MalformedURLException MalEx) {
            Log.debug(MalEx);
	    } catch (Throwable t) {
	        Log.debug("Unbekannte Exception in loadPlugin ("+dateiname+")");
	        Log.debug(t.getMessage());
	    } finally {
			Log.setDebug(oldDebug);
	    }
        // Ein abgelehntes Plugin gibt seinen Class-Loader und damit sein Jar wieder frei.
        if (p == null && urlcl != null) {
            try {
                urlcl.close();
            } catch (IOException e) {
                Log.debug(e);
            }
        }
        return p;
    }    
    
    private void durchsucheVerzeichnis(File verzeichnis) {
        if(verzeichnis.isDirectory()==false) {
            Log.debug("Plugin-Suchort ist kein Verzeichnis: "+verzeichnis);
            return;
        }
        
        PluginDateiNamenFilter filter = new PluginDateiNamenFilter();
        String[] plugindateien = verzeichnis.list(filter);

        // Each jar is loaded independently; a null result means the jar was rejected, and it is
        // not added.
        for(String plugindatei: plugindateien) {
            try {
                String pfad = verzeichnis.toString()+File.separatorChar+plugindatei;
                Log.debug("Lade Plugin "+pfad+"...");
                Plugin plugin = ladePlugin(pfad);
                if(plugin != null) {
                    plugins.add(plugin);
                }
            } catch (Exception e) {
                Log.debug("Fehler beim Suchen von Plugins:");
                Log.debug(e);
            }
        }
    }
}
