/*
 * Keeps one process-wide registry of Sound objects keyed first by plugin, with null for the core,
 * and then by sound name, so each plugin has its own name space. Static methods add, play, stop
 * and remove sounds by looking up the plugin's inner map and then the name. A missing namespace or
 * name is only logged and never thrown. Removing a single sound or a whole namespace stops its
 * clips before dropping them from the map.
 */
package de.jalrivan.core.Sound;

import de.jalrivan.core.Plugins.IPlugin;
import de.jalrivan.core.Tools.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide the management for attached sounds; the system has to be compatible to multiple plugins. Therefore, the sounds
 * are registered in a hash map which maps an IPlugin object to a hash map that contains sounds identified by their name.
 * This way, every plugin has its own namespace for sounds, and moreover, the core itself is also able to use its own
 * namespace for sounds (simply: by set plugin as null).
 */
public class SoundVerwaltung {
    /**
     * Default clip count that Kommunikator uses for plugin sounds, so up to four copies of one
     * effect can overlap.
     */
    public final static int MEHRFACH = 4; //Anzahl Mehrfachsounds

    /**
     * Contains all sounds, identified by plugin namespace and sound name
     */
    private static Map<IPlugin, Map<String, Sound>> soundliste = new HashMap<>();

    /**
     * Add a sound, given an internal identifier, a plugin and the path to the sound file
     * @param name identifier
     * @param datei filepath beneath sounds/
     * @param musik false for normal sounds, otherwise for repeated sounds
     * @param anzahl number of sound instances for multiple concurrent sound playing; is only relevant for many short sounds
     * @param plugin plugin instance, or null for core-sounds...
     */
    public static void addSound(String name, String datei, boolean musik, int anzahl, IPlugin plugin)
    {
        try {
            Log.whitebox("Sound: Neuer Sound: " + plugin + "." + name + ", Datei: " + datei);

            // HashMap allows a null key, which is how the core namespace is stored. The inner map
            // is created lazily for a plugin's first sound.
            Map<String, Sound> liste = soundliste.get(plugin);
            if (liste == null) {
                Log.whitebox("Sound: Neuer Namensraum");
                liste = new HashMap<>();
                soundliste.put(plugin, liste);
            }

            // A duplicate name replaces the earlier entry. If the Sound constructor throws, the
            // namespace may already exist but stays without this name.
            liste.put(name, new Sound(anzahl, musik, datei, plugin));
        }
        catch (Exception ex) {
            // Any failure, including a missing file, ends here after logging, so the caller gets
            // no signal. A later play of that name only logs that it is absent.
            Log.debug(ex);
        }
    }

    /**
     * Add a sound in the core namespace
     * @param name name of the pushed sound
     * @param datei path beneath sounds/
     * @param musik false for normal sounds, otherwise for repeated sounds
     * @param anzahl number for multiplies
     */
    public static void addSoundCore(String name, String datei, boolean musik, int anzahl) {
        // A null plugin selects the core namespace.
        addSound(name, datei, musik, anzahl, null);
    }

    /**
     * Entfernt einen Sound
     * @param plugin Plugin, dessen Sound bearbeitet werden soll.
     * @param name der Sound, der entfernt werden soll
     */
    public static void delSound(IPlugin plugin, String name)
    {
        Log.whitebox("Sound: lösche: " + plugin + "." + name);

        Map<String, Sound> liste = soundliste.get(plugin);
        if (liste != null) {
            Sound sound = liste.get(name);
            // The sound is stopped before removal, so a looping clip doesn't keep playing after
            // its entry is gone. Unknown plugins or names are ignored silently.
            if (sound != null) {
                sound.stop();
                liste.remove(name);
            }
        }
    }

    /**
     * Entfernt alle Sounds eines Plugins
     * @param plugin Plugin dessen Sounds entfernt werden sollen
     */
    public static void soundsEntfernenVon(IPlugin plugin)
    {
        Log.whitebox("Sound: lösche alle von: " + plugin);

        Map<String, Sound> liste = soundliste.get(plugin);
        
        if (liste != null) {
            // All of the plugin's clips are stopped before the whole namespace is dropped. Later
            // play calls for this plugin then log a missing namespace.
            for (Sound s : liste.values()) {
                s.stop();
            }
            soundliste.remove(plugin);
        }
    }
    
    /**
     * Spielt einen bestimmten Sound ab
     * @param plugin Plugin, dessen Sound abgespielt werden soll
     * @param name Name des Sounds
     */
    public static void play(IPlugin plugin, String name)
    {
        Log.whitebox("Sound: spiele: " + plugin + "." + name);

        Map<String, Sound> liste = soundliste.get(plugin);
        // A failed lookup only writes a debug log. The caller gets no exception or return value.
        if (liste != null) {
            Sound sound = liste.get(name);
            if (sound != null) {
                sound.play();
            }
            else {
                Log.debug("Sound " + plugin + "." + name + " nicht vorhanden.");
            }
        }
        else {
            Log.debug("Sound: Kein Namensraum für das Plugin " + plugin);
        }
    }

    /**
     * Stoppt einen bestimmten Sound
     * @param plugin Plugin, dessen Sound angehalten werden soll
     * @param name Name des Sounds
     */
    public static void stop(IPlugin plugin, String name)
    {
        Log.whitebox("Sound: stop: " + plugin + "." + name);

        // Same two-step lookup as play, with the same logging when the namespace or name is
        // absent.
        Map<String, Sound> liste = soundliste.get(plugin);
        if (liste != null) {
            Sound sound = liste.get(name);
            if (sound != null) {
                sound.stop();
            }
            else {
                Log.debug("Sound " + plugin + "." + name + " nicht vorhanden.");
            }
        }
        else {
            Log.debug("Sound: Kein Namensraum für das Plugin " + plugin);
        }
    }

    /**
     * Spielt einen Core-Sound ab
     * @param name Name des Sounds
     */
    public static void play(String name) {
        // A null plugin again means the core namespace.
        play(null, name);
    }

    /**
     * Gibt alle registrierten Sounds, nach Plugin-Namensraum geordnet, zurück
     * @return SoundListe
     */
    public static Map<IPlugin, Map<String, Sound>> getSoundListe() {
        // Returns the live registry itself, so any change the caller makes affects every later
        // lookup.
        return soundliste;
    }
}
