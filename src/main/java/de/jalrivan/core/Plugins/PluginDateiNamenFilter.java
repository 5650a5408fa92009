/*
 * Accepts names ending in .jar in any letter case, e.g. "Spiel.JAR"; the directory argument is
 * ignored.
 */
package de.jalrivan.core.Plugins;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter zum Auffinden von Plugins.
 *
 */
public class PluginDateiNamenFilter implements FilenameFilter {
	/**
	 * 
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public final boolean accept(File pfad, String datei) {
	    return (datei.toLowerCase().endsWith(".jar"));
    }
}
