/*
 * Wraps one sound file in several separate AudioClip instances so that overlapping playbacks of
 * the same effect don't cut each other off. The constructor finds the file under /sounds/, either
 * through the plugin's game object class or through the core, and fills the clip array. play then
 * cycles through the clips in turn, and stop halts all of them. Music is always held as one clip
 * that loops.
 */
package de.jalrivan.core.Sound;

import de.jalrivan.core.Plugins.IPlugin;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

/**
 * Repräsentiert einen Soundclip. Intern wird je nach Anzahl der gewünschten Sounds eine Liste an durchnummerierten Soundclips
 * gespeichert, um dem Problem einer stockenden Soundausgabe bei überschneidenden Sounds zu umgehen.
 */

public class Sound {
	/**
	 * Index des nächsten Soundclips, welcher abgespielt werden soll
	 */
    private int naechstes = 0;

    /**
     * Liste der einzelnen Soundclips
     */
    private AudioClip[] soundliste;
    
    /**
     * Anzahl der Sounds (gleich der Länge der Soundliste)
     */
    private int anzahl = 0;

    /**
     * Ist false, wenn es sich um einen normalen nicht-weiterspielenden Sound handelt
     */
    private boolean istMusik = false;

    /**
     * Erzeugt einen Soundclip in der gewünschten Anzahl
     * @param anzahl Anzahl der Soundclips
     * @param istMusik false bei normalem Sound
     * @param datei String, der den Dateinamen unter sounds/ beschreibt
     * @param plugin Plugin, um aus dessen Klasse eine Ressource zu laden, für core: null
     * @throws Exception Wenn die Sounddatei nicht existiert
     */
    Sound(int anzahl, boolean istMusik, String datei, IPlugin plugin) throws Exception
    {
        this.istMusik = istMusik;
        URL url;

        if (plugin != null) {
        	// getResource resolves through that class's loader, so files packaged with the plugin
        	// are found. The leading slash makes the path absolute instead of relative to the
        	// class's package.
        	url = plugin.getSpielObjekt().getClass().getResource("/sounds/" + datei);
        }
        else {
        	url = Sound.class.getResource("/sounds/" + datei);
        }

        // A missing file is the only failure reported here. SoundVerwaltung.addSound catches it
        // and only logs it.
        if (url == null) {
            throw new Exception("Sounddatei \"" + datei + "\" nicht vorhanden.");
        }

        if (istMusik) {
        	// Music ignores the requested count: one clip is enough, because loop keeps playing
        	// until stop.
        	this.anzahl = 1;
        	soundliste = new AudioClip[1];        	
            soundliste[0] = Applet.newAudioClip(url);
        }
        else {
        	this.anzahl = anzahl;
        	// A count of zero or less is raised to 1, so the array is never empty and play always
        	// has a clip at index 0.
        	if (this.anzahl < 1) {
        		this.anzahl = 1;
        	}
        	soundliste = new AudioClip[this.anzahl];
            for(int i = 0; i<this.anzahl; i++) {
            	soundliste[i] = Applet.newAudioClip(url);
            }
        }
    }

    /**
     * Ausgabe des Sounds, spielt den nächsten der Soundclips ab bzw. spielt diesen im Loop ab, falls es sich um
     * Musik handelt
     */
    public void play() {
        if (istMusik) {        	
            soundliste[naechstes].loop();
        }
        else {
        	soundliste[naechstes].play();
        }

        // Round-robin advance: with anzahl 4, successive calls use clips 0, 1, 2, 3 and then 0
        // again. For music anzahl is 1, so naechstes stays 0.
        naechstes++;
        if (naechstes >= anzahl) {
        	naechstes = 0;
        }
    }

    /**
     * Stoppt den Soundclip
     */
    public void stop() {
        // Stops every clip, because several copies may be playing at the same time.
        for (AudioClip ac : soundliste) {
            ac.stop();
        }
    }

    public int getNaechstes() {
		return naechstes;
	}

	public AudioClip[] getSoundListe() {
		return soundliste;
	}

	public int getAnzahl() {
		return anzahl;
	}

	public boolean getMusik() {
		return istMusik;
	}
}
