/*
 * Player record plus a static registry of all known players keyed by ID, along with the current
 * local player. Players are created only through the neuerSpieler factories. These take an ID from
 * a running counter or accept a given one, can pick a colour not yet in use, and store the player
 * in the shared map. Nachricht reads the current player as its sender and resolves incoming sender
 * IDs through getSpieler. The counter, registry and current player are all static, so every caller
 * in the process shares them.
 */
package de.jalrivan.core.Netzwerk;

import de.jalrivan.core.Netzwerk.physik.ServerVerbindung;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Spieler
implements ISpieler {

    /**
     * Die nächste automatisch vergebene ID
     *
     * @see #Spieler(String, int, Color, ServerVerbindung)
     */
    private static int laufendeID = 1;

    /**
     * Identifikationsnummer des Spielers, siehe {@link #laufendeID}
     */
    private int id;

    /**
     * Wiedererkennungsname des Spielers
     */
    private String name;

    /**
     * Farbe für die wir uns eine Verwendung dieser wünschen.
     */
    private Color farbe;

    /**
     * Falls gesetzt ein entsprechendes {@link ServerVerbindung}-Objekt, das diesen zugeordnet werden kann
     */
    private ServerVerbindung serververbindung = null;

    /**
     * Wie viele Male hat der Spieler schon gewonnen?
     */
    private int siege = 0;

    /**
     * Konstruktor. Generiert ein Spieler-Objekt mit entsprechenden Daten
     *
     * @param name    Name des Spielers
     * @param id      ID des Spielers, muss nicht einzigartig sein, wenn <tt>&lt;= 0</tt> wird eine neue ID
     *                verwendet
     * @param farbe   Farbe des Spielers
     * @param serverv Das Server-Verbindungs-Objekt für diesen Spieler
     */
    private Spieler(String name, int id, Color farbe, ServerVerbindung serverv) {
        // An ID of 0 or less takes the next counter value. An explicit ID pushes the counter past
        // it: with counter 1 and ID 5 the counter becomes 6, so automatic IDs never reuse 5.
        // Explicit IDs below the counter are kept as given and may equal an existing ID.
        if (id <= 0) {
            this.id = Spieler.laufendeID++;
        } else {
            this.id = id;
            if (id >= Spieler.laufendeID) {
                Spieler.laufendeID = id + 1;
            }
        }
        this.farbe = farbe;
        this.name = name;
        this.serververbindung = serverv;
    }

    /**
     * Holt sich die aktuelle ID
     *
     * @return Die Identifikationsnummer
     */
    public int getID() {
        return id;
    }

    /**
     * Holt sich {@link this#name}.
     *
     * @return Name des Spielers.
     */
    public String getName() {
        return name;
    }

    /**
     * Holt sich {@link this#farbe}.
     *
     * @return Farbe des Spielers.
     */
    public Color getFarbe() {
        return farbe;
    }

    /**
     * Null for players created through neuerSpieler(String) or with a null connection.
     */
    public ServerVerbindung getSerververbindung() {
        return serververbindung;
    }

    /**
     * Der aktuelle Spieler
     */
    private static Spieler aktuell = null;

    /**
     * Setzt den aktuellen Spieler
     *
     * @param spieler Der Spieler
     */
    static public void setAktSpieler(Spieler spieler) {
        // The Nachricht constructors read this value as the sender, so it must be set before local
        // messages are built. It is not added to the registry here.
        aktuell = spieler;
    }

    /**
     * Gibt den aktuellen Spieler wieder
     *
     * @return Der aktuelle Spieler
     */
    static public Spieler getAktSpieler() {
        return aktuell;
    }

    /**
     * Eine Liste von {@link Spieler}n
     */
    private static Map<Integer, Spieler> spielerliste = new HashMap<Integer, Spieler>();

    /**
     * Erstellt aus dem Namen Farbe und gegebener ID einen neuen Spieler
     *
     * @param name  Name des Spielers
     * @param id    Dessen Identifizierung, muss kein eindeutiger Wert sein. Bei Wert <= 0 wird eine laufende ID
     *              verwendet
     * @param farbe Farbe die er haben will
     * @return Die ID, die zum Erkennen des Spielers diente
     */
    static public int neuerSpieler(String name, int id, Color farbe, ServerVerbindung serverv) {
        // The registry is keyed by ID, so a duplicate ID replaces the earlier player in the map,
        // while both objects keep that ID.
        final Spieler spieler = new Spieler(name, id, farbe, serverv);
        spielerliste.put(spieler.id, spieler);
        return spieler.id;
    }

    /**
     * Liste von Farben, die wir dem Spieler zuordnen können.
     */
    private static Color farben[] = {Color.BLUE, Color.CYAN, Color.DARK_GRAY, Color.GRAY, Color.GREEN, Color.LIGHT_GRAY,
            Color.MAGENTA, Color.ORANGE, Color.PINK,
            Color.RED, Color.WHITE, Color.YELLOW};

    /**
     * Erstellt aus dem Namen einen neuen Spieler, die Farbe wird selbstständig gewählt
     *
     * @param name  Name des Spielers
     * @param id    Dessen Identifizierung, muss kein eindeutiger Wert sein. Bei Wert <= 0 wird eine laufende ID
     *              verwendet
     * @param serverv Die ServerVerbindung oder null wenn nicht vorhanden
     * @return Die ID, die zum Erkennen des Spielers diente
     */
    static public int neuerSpieler(String name, int id, ServerVerbindung serverv) {
        // Starts from all twelve palette colours, removes every colour already held by a
        // registered player and picks randomly from the rest. For example, with BLUE and RED
        // taken, one of the other ten is chosen. Once every colour is taken, any palette colour
        // may repeat.
        Random random = new Random();
        List<Color> auswahl = new ArrayList<Color>();
        for (Color v : farben) {
            auswahl.add(v);
        }
        for (Spieler spieler : spielerliste.values()) {
            // List.remove(Object) drops one match by equals, so a custom colour outside the
            // palette removes nothing.
            auswahl.remove(spieler.getFarbe());
        }
        Color akt = null;
        if (auswahl.size() > 0) {
            akt = auswahl.get(random.nextInt(auswahl.size()));
        } else {
            akt = farben[random.nextInt(farben.length)];
        }
        return neuerSpieler(name, id, akt, serverv);
    }

    /**
     * Erstellt aus dem Namen einen neuen Spieler, die ID wird selbstständig gewählt
     *
     * @param name Name des Spielers
     * @return Die ID, die zum Erkennen des Spielers dient (lokale ID)
     */
    static public int neuerSpieler(String name) {
        // ID 0 forces an automatic ID, and the player gets no server connection.
        return neuerSpieler(name, 0, null);
    }

    /**
     * Holt sich eine Referenz auf die Spielerliste
     *
     * @return Ein Referenz auf die Spielerliste
     */
    static public Map<Integer, Spieler> getAlleSpieler() {
        // Returns the live map, so changes made by callers alter the registry itself.
        return spielerliste;
    }

    /**
     * Gibt einen {@link Spieler} aus gegebener ID zurück.
     *
     * @param id ID der Person
     * @return Den gefundenen Spieler
     */
    static public Spieler getSpieler(Integer id) {
        // Returns null for an unknown ID. The Nachricht parser passes that null on as the sender.
        return spielerliste.get(id);
    }


    /**
     * Löscht einen Spieler aus der Liste der Spieler
     *
     * @param spielerID ID des Spielers
     */
    static public void delSpieler(Integer spielerID) {
        // Removing a player touches neither aktuell nor the ID counter, so a removed current
        // player stays current.
        spielerliste.remove(spielerID);
    }

    /**
     * Entfernt alle Spieler aus der Liste und den aktuellen {@link Spieler}
     */
    static public void clear() {
        // Unlike leereSpieler, this also drops the current player. The ID counter is left as it
        // is; see resetLaufendeID.
        leereSpieler();
        aktuell = null;
    }

    /**
     * Entfernt alle Spieler aus der Liste
     */
    static public void leereSpieler() {
        spielerliste.clear();
    }

    /**
     * Welche ID's finde ich aktuell in der Spielerliste?
     *
     * @return Eine Liste der IDs
     */
    static public Set<Integer> getSpielerIDs() {
        // A live key view of the registry, so removing an ID from it removes that player.
        return spielerliste.keySet();
    }

    /**
     * Den Spielernamen (gut für Ausgaben genutzt!) auf der Konsole oder ähnlichen.
     *
     * @return Der Name des Spielers
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Addiert einen Sieg zum Spielerkonto hinzu
     */
    public void addiereSieg() {
        // Counts only in memory. The count is not part of the Nachricht wire format.
        siege++;
    }

    /**
     * Holt sich {@link this#siege} ab.
     *
     * @return Wie oft der Spieler bisher gewonnen hat.
     */
    public int getSiege() {
        return siege;
    }

    /**
     * Setzt die laufende ID auf 1 zurück
     */
    public static void resetLaufendeID() {
        // Leaves the registry untouched. If players are still registered, new automatic IDs start
        // again at 1 and can replace them in the map.
        laufendeID = 1;
    }
}
