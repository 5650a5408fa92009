/*
 * Network message that carries a target server, a type letter, a sender and string key/value
 * pairs, together with its tab-separated wire format. Messages built locally take the current
 * player from Spieler as their sender. toString escapes the keys and values and writes ziel, typ,
 * the sender ID and then the pairs. The package-private String constructor reverses this and looks
 * the sender up again by ID in Spieler's registry. Sender ID 0 stands for no sender in both
 * directions.
 */
package de.jalrivan.core.Netzwerk;

import de.jalrivan.core.Tools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Nachricht {

    /**
     * Ziel-Server, 0 für alle
     */
    int ziel = 0;
    /**
     * Der Befehlstyp, KOM….Konstanten
     */
    private String typ = null;
    /**
     * Absender dieser Nachricht
     */
    private ISpieler spieler = null;

    /**
     * Holt sich den Absender dieser Nachricht.
     *
     * @return Der Absender dieser Nachricht.
     */
    public ISpieler getSpieler() {
        return spieler;
    }

    /**
     * Beinhaltet die Nachricht mit type Schlüssel -> Wert Paaren
     */
    private Map<String, String> inhalt = new HashMap<String, String>();

    /**
     * Konstruktor mit Parameter
     *
     * @param ziel   Ziel-Server, 0 für alle
     * @param typ    Der Typ dieser Nachricht. Konstanten: KOM...
     * @param inhalt Ein Hashtable mit Schl->Wert paaren als Inhalt.
     */
    public Nachricht(int ziel, String typ, Map<String, String> inhalt) {
        // The sender is taken from the global current player at construction time, so it is null
        // if none has been set. The given map is copied, so later changes to the caller's map do
        // not affect this message.
        this.ziel = ziel;
        this.typ = typ;
        spieler = Spieler.getAktSpieler();
        if (inhalt != null) {
            this.inhalt.putAll(inhalt);
        }
    }

    /**
     * Konstruktor mit Parameter, Ziel wird auf 0 gesetzt
     *
     * @param typ    Der Typ dieser Nachricht. Konstanten: KOM...
     * @param inhalt Ein Hashtable mit Schl->Wert paaren als Inhalt.
     */
    public Nachricht(String typ, Map<String, String> inhalt) {
        this.ziel = 0;
        this.typ = typ;
        spieler = Spieler.getAktSpieler();
        if (inhalt != null) {
            this.inhalt.putAll(inhalt);
        }
    }

    /**
     * Fügt einen Eintrag mit Schlüssel wert zur Nachricht hinzu.
     *
     * @param schluessel Schlüssel mit Wert hinzufügen
     * @param wert       Der Wert für den Schlüssel
     */
    public void addInhalt(String schluessel, String wert) {
        inhalt.put(schluessel, wert);
    }

    /**
     * Entfernt einen Eintrag aus der Liste, falls vorhanden
     *
     * @param schluessel Der Schlüssel des zu entfernenden Eintrags.
     */
    public void entferneInhalt(String schluessel) {
        inhalt.remove(schluessel);
    }

    /**
     * Hinzufügen eines Integer-Wertes
     *
     * @param schluessel Schlüssel mit Wert hinzufügen
     * @param wert       Der Wert für den Schlüssel
     */
    public void addInhalt(String schluessel, Integer wert) {
        // The value is stored as decimal text, and getWertInt reads it back with Integer.decode,
        // so 42 round-trips as "42".
        inhalt.put(schluessel, wert.toString());
    }

    /**
     * Entfernt alle Einträge aus dem Inhalt.
     */
    public void leereInhalt() {
        inhalt.clear();
    }

    /**
     * Setzt {@link this#spieler} auf <tt>null</tt>.
     */
    public void leereSpieler() {
        spieler = null;
    }

    /**
     * Den Wert für einen gegebenen Schlüssel (Konstante) ermitteln
     *
     * @param schluessel Schlüssel
     * @return Der Wert
     */
    public String getWert(String schluessel) {
        return inhalt.get(schluessel);
    }

    /**
     * Den Wert aus der Liste als Integer zurück geben.
     *
     * @param schluessel Name des Wertes
     * @return Der Wert als Integer
     */
    public Integer getWertInt(String schluessel) {
        // Integer.decode also accepts hex and octal prefixes, so "0x1F" gives 31 and "010" gives
        // 8. A non-numeric value throws NumberFormatException.
        return Integer.decode(inhalt.get(schluessel));
    }

    /**
     * Field separator of the wire format. Keys and values never contain it raw in toString output,
     * because escape rewrites it.
     */
    public static final String KOMMTRENNER = "\t";
    /**
     * Type letters stored in typ and written as the second field.
     */
    public static final String KOMMVERW = "V";
    public static final String KOMMPLUG = "P";
    public static final String KOMMCHAT = "C";
    public static final String KOMMSPIELABLAUF = "X";
    public static final String KOMMLOBBY = "L";
    public static final String KOMMSPIELE = "S";

    /**
     * Escape prefix. Combined with ESCAPETAB and ESCAPEENTER, it forms the backslash-t and
     * backslash-n sequences that unescape turns back into tab and newline.
     */
    private static final String ESCAPECHAR = "\\";
    private static final String ESCAPETAB = "t";
    private static final String ESCAPEENTER = "n";

    private static final String ZEILENUMBR = "\n";

    /**
     * Aus einem String des Inhaltes dieser Klassengenerieren
     *
     * @param inhaltdescription Der Inhalt als String Aufbau: Ziel Typ Sender weitere n-Werte im Format Schlüssel
     *                          Wert…
     */
    Nachricht(String inhaltdescription)
    throws Exception {
        // For example, "0", "C", "3", "Text", "Hallo" joined by tabs parses to ziel 0, typ "C",
        // sender player 3 and inhalt {Text=Hallo}.
        List<String> inhbuf = new ArrayList<String>();

        // -1 keeps trailing empty fields, so an empty last value is not lost.
        String[] teile = inhaltdescription.split(KOMMTRENNER, -1);
        for (String teil : teile) {
            inhbuf.add(teil);
        }
        // At least the three header fields are required, and fewer throws before any field is
        // parsed.
        if (inhbuf.size() < 3) {
            throw new Exception("Unvollständige Nachricht: " + inhaltdescription);
        }

        // ziel is parsed as plain decimal, while the sender ID goes through Integer.decode.
        // Neither ziel nor typ is unescaped.
        ziel = Integer.parseInt(inhbuf.get(0));
        inhbuf.remove(0);
        typ = inhbuf.get(0);
        inhbuf.remove(0);
        Integer spielerID = Integer.decode(inhbuf.get(0));
        inhbuf.remove(0);
        // 0 is what toString writes for a missing sender. Any other ID is looked up in the
        // registry, which yields null if that player is not known here.
        if (spielerID == 0) {
            Log.whitebox("Nachricht: Warnung: Spieler ist auf null!");
            spieler = null;
        } else {
            spieler = Spieler.getSpieler(spielerID);
            Log.whitebox("Nachricht: Spieler #" + spielerID + ":" + spieler);
        }

        // Having no pairs is only logged. It passes the even check below and leaves inhalt empty.
        if (inhbuf.size() == 0) {
            Log.whitebox("Leere Nachricht");
        }
        // After the header is removed, the remaining fields must alternate key and value, and an
        // odd count throws. If a key is repeated, the last value wins.
        if (inhbuf.size() % 2 == 0) {
            String key = null;
            int zustand = 0; // 0 = Schlüssel, 1 = Wert
            for (String s : inhbuf) {
                String s2 = unescape(s);
                if (zustand != 0) {
                    inhalt.put(key, s2);
                } else {
                    key = s2;
                }
                zustand = (zustand == 0) ? 1 : 0;
            }
        } else { throw new Exception("Ungerade Anzahl an Elementen"); }
    }

    /**
     * Wandelt die mit {@link #escape(String)} erzeugten Escape-Zeichen in einem Durchlauf zurück.
     *
     * @param s Der escapte String
     * @return Der ursprüngliche String
     */
    private static String unescape(String s) {
        // Works in a single left-to-right pass, so backslash, backslash, t becomes backslash
        // followed by t, not a tab. Unknown sequences and a trailing lone backslash are kept
        // unchanged.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                if (n == 'n') {
                    sb.append('\n');
                } else if (n == 't') {
                    sb.append('\t');
                } else if (n == '\\') {
                    sb.append('\\');
                } else {
                    sb.append(c).append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escaped bestimmte Zeichen im String zu Java-Konformen Escape Zeichen Siehe Konstanten.
     *
     * @param inhaltdescription Beschreibung als String
     * @return Der im Parameter übergebene String ohne \t, \n oder \ (wird nach \\ konvertiert)
     */
    private String escape(String inhaltdescription) {
        // Backslashes are doubled first, because doubling them later would also double the
        // backslashes inserted for tab and newline. For example, "a<TAB>b" becomes a, backslash,
        // t, b, which unescape turns back into the tab.
        return inhaltdescription.replace(
                Nachricht.ESCAPECHAR, Nachricht.ESCAPECHAR + Nachricht.ESCAPECHAR
        ).replace(Nachricht.KOMMTRENNER, Nachricht.ESCAPECHAR + ESCAPETAB
        ).replace(Nachricht.ZEILENUMBR, Nachricht.ESCAPECHAR + Nachricht.ESCAPEENTER);
    }

    /**
     * Die Nachricht als escapten String für die Übertragung liefern
     *
     * @return Die Nachricht als String
     */
    @Override
    public String toString() {
        // The assert only checks when assertions are enabled; otherwise a null typ is written out
        // as the text null.
        assert (typ != null);
        String out = ziel + KOMMTRENNER + typ + KOMMTRENNER;
        // A missing sender is written as 0, which the parsing constructor maps back to null.
        if (spieler != null) {
            out += spieler.getID();
        } else {
            out += 0;
        }
        // Pairs follow HashMap iteration order, which is unspecified, and the parser does not
        // depend on that order.
        for (String key : inhalt.keySet()) {
            out += KOMMTRENNER + escape(key) + KOMMTRENNER + escape(inhalt.get(key));
        }
        return out;
    }

    /**
     * Den Inhalt der Nachricht liefern
     *
     * @return Der Inhalt als Map
     */
    public Map<String, String> getNachrichten() {
        // Returns the live map, so changes made through it alter this message and its toString
        // output.
        return inhalt;
    }

    /**
     * Holt sich {@link this#typ}.
     *
     * @return Typ der Nachricht.
     */
    public String getTyp() {
        return typ;
    }

    /**
     * Holt sich {@link this#ziel}
     *
     * @return Ziel-Server, 0 für alle
     */
    public int getZiel() {
        return ziel;
    }
}
