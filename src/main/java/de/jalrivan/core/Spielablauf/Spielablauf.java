/*
 * Drives a fixed sequence of plugin games over one network connection, on the server and on
 * clients alike. On construction it registers for "X" control messages and "P" plugin messages. A
 * client then sends its plugin names and versions and waits for the server's reply, while the
 * server loads game 0 at once. After each load every player reports ready, and the server
 * broadcasts the start. When players leave, the leave count decides whether the next index is
 * loaded or the sequence ends. letztesSpiel is the shared index through which input listeners and
 * incoming plugin messages reach the current game.
 */
package de.jalrivan.core.Spielablauf;

import de.jalrivan.core.GUI.ITextKonstanten;
import de.jalrivan.core.Lobby.Lobby;
import de.jalrivan.core.Netzwerk.INachrichtenEmpfang;
import de.jalrivan.core.Netzwerk.IServerInfo;
import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Netzwerk.ISpielerListe;
import de.jalrivan.core.Netzwerk.Nachricht;
import de.jalrivan.core.Netzwerk.Spieler;
import de.jalrivan.core.Netzwerk.Verbindung;
import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Plugins.PluginManifest;
import de.jalrivan.core.Tools.Log;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Klasse, die den Ablauf der Spiele steuert.
 * Sie wird als Netzwerk-Listener gesetzt, um Plugin-Ereignisse ("P") und Zustandswechsel ("X") zu behandeln.
 */
public class Spielablauf implements INachrichtenEmpfang, ISpielerListe, IServerInfo, ISpielEnde, ITextKonstanten {
    /**
     * Verbindung zum Netzwerk, die in diesem Objekt maßgeblich zum Senden (bei Bedarf) und Empfangen von Nachrichten
     * benötigt wird
     */
    private Verbindung netz;

    /**
     * Liste der verfügbaren Plugins
     */
    private List<Plugin> spiele;

    /**
     * Anzeige-Objekt, auf dem der Spielbetrieb visualisiert werden kann
     */
    private IAnzeige anzeige;

    /**
     * Index of the loaded game; it stays -1 until the first spielLaden. abmeldenSpieler checks it
     * for range before using it.
     */
    private int letztesSpiel = -1;

    private KeyAdapter keyAdapter = null;

    private MouseAdapter mouseAdapter = null;

    private MouseMotionAdapter mouseMotionAdapter = null;

    /**
     * Server only: the players that reported ready for the current game. It is cleared at every
     * start.
     */
    private Set<ISpieler> fertigeSpieler = new HashSet<>();

    /**
     * Players already announced to the current plugin as leaving. It is reset at every start, so
     * each player is announced once per game.
     */
    private Set<ISpieler> verlasseneSpieler = new HashSet<>();

    /**
     * Players that have left the current game, including the local one. It is reset at every
     * start.
     */
    private int beendeteSpiele = 0;

    /**
     * Lets spielFertig reject a second call for the same game.
     */
    private boolean lokalBeendet = false;

    private Kommunikator letzterKommunikator = null;

    /**
     * Set by serverWeg. After it is set, spielFertig only deactivates the communicator and skips
     * scoring and advancing.
     */
    private boolean verbindungsAbbruch = false;

    private ISiegeUpdater siegeUpdater = null;

    /**
     * Values of the "S" key in "X" messages; each one names a step of the protocol.
     */
    public final static String STATE = "S";
    public final static String STATECHECKPLUGINS = "A";
    public final static String STATECHECKPLUGINSRESPONSE = "B";
    public final static String STATELEAVEGAME = "C";
    public final static String STATEREADYTOPLAY = "D";
    public final static String STATEBEGINGAME = "E";


    public Spielablauf(Verbindung netz, List<Plugin> spiele, IAnzeige anzeige, ISiegeUpdater siegeUpdater) {
        this.netz = netz;
        this.spiele = spiele;
        this.anzeige = anzeige;
        this.siegeUpdater = siegeUpdater;

        // Without a connection or a game list, the object registers nothing and stays inert.
        if (netz == null || spiele == null) {
            return;
        }

        netz.addEmpfAnwendung(Nachricht.KOMMSPIELABLAUF, this);
        netz.addEmpfAnwendung(Nachricht.KOMMPLUG, this);

        netz.addServerInfoListe(this);
        netz.addSpielerEreignis(this);

        // Pushes every known player's current win count to the updater before the first game.
        for(Spieler s : netz.getAlleSpieler().values()) {
            siegeUpdater.updateSiege(s);
        }

        //als Client die Plugins checken und erst nach Antwort laden
        if (!netz.istServer()) {
            // The check request holds S=A plus one entry per plugin, mapping its name to its
            // version.
            Nachricht n = new Nachricht(Nachricht.KOMMSPIELABLAUF, null);

            n.addInhalt(STATE, STATECHECKPLUGINS);

            for (Plugin plugin : spiele) {
                PluginManifest manifest = plugin.getManifest();
                n.addInhalt(manifest.getName(), manifest.getVersion());
            }

            netz.sendeNachricht(n);
        }
        else {
            // The server skips the check: it sends "L" with serverready and loads game 0 directly.
            netz.akzeptiereVerbindungen("Spiele laufen");

            Nachricht n = new Nachricht(Nachricht.KOMMLOBBY, null);
            n.addInhalt(Lobby.NACHRICHT_KEY, "serverready");
            netz.sendeNachricht(n);

            spielLaden(0);
        }
    }

    /**
     * Gibt ein Plugin nach dem übergebenen Namen
     * @param name Name, nach dem gesucht werden soll
     * @return Plugin mit dem angegebenen namen, ansonsten null
     */
    private Plugin pluginNachName(String name) {
        // Linear search that returns the first plugin whose manifest name matches exactly.
        for (Plugin p : spiele) {
            if (p.getManifest().getName().equals(name)) {
                return p;
            }
        }

        return null;
    }

    /**
     * Sendet das Ergebnis der Checkprüfungen an den Client, der gefragt hat
     * @param n ursprüngliche Nachricht des Clients
     */
    private void checkPluginsAntwortSenden(Nachricht n) {
        if (!netz.istServer()) {
            return;
        }

        // Fehlerhafte Plugins: unbekannter Name oder andere Version. Nur der Fragende laedt
        // daraufhin das erste Spiel, die anderen warten auf ihre eigene Antwort.
        Nachricht np = new Nachricht(n.getSpieler().getID(), Nachricht.KOMMSPIELABLAUF, null);

        np.addInhalt(STATE, STATECHECKPLUGINSRESPONSE);

        // zaehler numbers the rejected names as keys "0", "1" and so on. For example, an unknown
        // plugin Foo and a version-mismatched Bar give a reply of S=B, 0=Foo, 1=Bar, in the map's
        // iteration order.
        int zaehler = 0;
        Map<String, String> liste = n.getNachrichten();
        liste.remove(liste.get(STATE));

        for (String s : liste.keySet()) {
            Plugin p = pluginNachName(s);
            if (p == null) {
                np.addInhalt("" + zaehler, s);
                zaehler++;
            }
            else {
                // Compares this server's version with the version the client sent for the same
                // name.
                if (!p.getManifest().getVersion().equals(n.getNachrichten().get(s))) {
                    np.addInhalt("" + zaehler, s);
                    zaehler++;
                }
            }
        }

        netz.sendeNachricht(np);
    }

    /**
     * Behandelt die Antworten des Servers auf die Checkprüfungen; Fehler werden nur protokolliert, danach wird das
     * erste Spiel geladen
     * @param n Antwortnachricht des Servers
     */
    private void checkPluginsAntwortEmpfangen(Nachricht n) {
        if (netz.istServer()) {
            return;
        }

        // Fehlerhafte (nicht vorhandene oder inkompatible) Spiele und Fehlerzahl
        int fehler = 0;

        Map<String, String> liste = n.getNachrichten();
        liste.remove(liste.get(STATE));

        // Each remaining entry is counted and logged. Its value is a plugin name the server
        // rejected.
        for (String s : liste.keySet()) {
            Log.out("Spielversion nicht kompatibel: " + s + " (" + liste.get(s) + ")");
            fehler++;
        }

        Log.out("" + fehler + " fehlerhafte Spielversionen");

        // Incompatibilities don't stop the flow: the client loads game 0 either way.
        spielLaden(0);
    }

    /**
     * Lädt ein Spiel und lässt es visualisieren
     * @param id Index des Spiels in der Spieleliste
     */
    private void spielLaden(int id) {
        // No bounds check here. Callers pass 0, or letztesSpiel+1 only after checking it against
        // the list size.
        Plugin spiel = spiele.get(id);
        List<ISpieler> spieler = new ArrayList<>();
        // Takes a snapshot of the connected players to hand to the plugin's init.
        for(Integer i : netz.getAlleSpieler().keySet()) {
            spieler.add(netz.getAlleSpieler().get(i));
        }
        // A new Kommunikator is made for each game. It is kept so that spielFertig deactivates
        // exactly this game's instance.
        Kommunikator k = new Kommunikator(spiel, netz, this);
        letzterKommunikator = k;
        Log.debug("Lade Spiel " + spiel.getManifest().getName());

        JPanel panel = spiel.init(netz.istServer(), k, spieler, netz.getAktuellerSpieler());
        anzeige.setAnzeige(panel);
        // Set before the ready report, so the input listeners and "P" handling in the later start
        // reach this game.
        letztesSpiel = id;

        //auf andere Spieler warten
        if (netz.istServer()) {
            // The server counts itself as ready directly, while a client sends state D to the
            // server.
            spielerIstFertig(netz.getAktuellerSpieler());
        }
        else {
            Nachricht n = new Nachricht(Nachricht.KOMMSPIELABLAUF, null);
            n.addInhalt(STATE, STATEREADYTOPLAY);
            netz.sendeNachricht(n);
        }

    }

    private void spielerIstFertig(ISpieler s) {
        if (!netz.istServer()) {
            return;
        }

        fertigeSpieler.add(s);
        Log.whitebox("Spieler fertig: " + s.getName());

        // The game starts when the ready count equals the connected players. For example, with 3
        // players the server starts after its own report and two D messages. Because this is a
        // set, a repeated report from one player is not counted twice.
        if (fertigeSpieler.size() == netz.getAlleSpieler().size()) {
            Log.debug("Alle Spieler fertig, Spiel starten!");
            naechsteRunde();
        }
    }

    private void naechsteRunde() {
        if (!netz.istServer()) {
            return;
        }

        // Broadcasting E makes every client run spielStart, and the server then starts its own
        // copy locally.
        Nachricht n = new Nachricht(Nachricht.KOMMSPIELABLAUF, null);
        n.addInhalt(STATE, STATEBEGINGAME);
        netz.sendeNachricht(n);

        spielStart();
    }

    /**
     * Detaches the previous game's adapters so that input never reaches two handlers at once.
     */
    private void listenerAufraeumen() {
        if (mouseAdapter != null) {
            anzeige.removeMouseListener(mouseAdapter);
        }

        if (keyAdapter != null) {
            anzeige.removeKeyListener(keyAdapter);
        }

        if (mouseMotionAdapter != null) {
            anzeige.removeMouseMotionListener(mouseMotionAdapter);
        }
    }

    /**
     * Startet das Spiel
     */
    private void spielStart() {
        Log.out("Spielablauf: Spielstart");

        // Per-game counters are reset before the game runs, so leave counts from the previous game
        // don't carry over.
        beendeteSpiele = 0;
        lokalBeendet = false;
        fertigeSpieler.clear();
        verlasseneSpieler.clear();

        // Old listeners must be removed before the fields are overwritten, or they could no longer
        // be detached.
        listenerAufraeumen();

        keyAdapter = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                Log.whitebox("Tastatureingabe");
                spiele.get(letztesSpiel).empfangeKeyEvent(e);

                // The key is forwarded to the game first, and then Ctrl+C moves focus to the chat.
                if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
                    anzeige.setChatFokus();
                }
            }
        };

        mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                Log.whitebox("Mouseklick");
                // A click gives focus back to the game before it is forwarded, so later key
                // presses reach the game.
                anzeige.setSpielFokus();
                spiele.get(letztesSpiel).empfangeMouseEvent(evt);
            }
        };

        mouseMotionAdapter = new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                spiele.get(letztesSpiel).empfangeMouseEvent(evt);
            }
        };

        anzeige.addKeyListener(keyAdapter);
        anzeige.addMouseListener(mouseAdapter);
        anzeige.addMouseMotionListener(mouseMotionAdapter);

        // The game needs focus so that its key listener receives events from the start.
        anzeige.setSpielFokus();

        spiele.get(letztesSpiel).start();
    }

    /**
     * Zählt ein beendetes Spiel; sind alle Spieler fertig, wird das nächste Spiel geladen oder der Spielablauf beendet
     */
    private void spielerVerlaesstSpiel() {
        // Called once for each player that leaves: for remote players through a "C" message and
        // for the local player through spielFertig. When the count reaches the player total, for
        // example 3 of 3, the next index is loaded if there is one. Otherwise the display gets
        // spielEnde.
        beendeteSpiele++;
        if (netz.istServer()) {
            Log.out("Beendete Spiele: " + beendeteSpiele);
        }
        if (beendeteSpiele >= netz.getAlleSpieler().size()) {
            Log.debug("Spielablauf: Alle fertig");
            if (letztesSpiel < (spiele.size()-1)) {
                spielLaden(letztesSpiel + 1);
            }
            else {
                anzeige.spielEnde(this);
            }
        }

    }

    /**
     * Empfangsmethode implementiert das INachrichtenEmpfang-Interface
     * @param nachricht empfangenes Nachrichtenpaket
     */
    public synchronized void neueNachricht(Nachricht nachricht) {
        // "P" messages go straight to the current game, so letztesSpiel must already point at a
        // loaded plugin. synchronized keeps incoming messages from running this method at the same
        // time.
        if (nachricht.getTyp().equals(Nachricht.KOMMPLUG)) {
            spiele.get(letztesSpiel).empfangeExternesEvent(nachricht.getNachrichten());
            return;
        }

        // Only "X" messages get this far, and one without an S value is ignored.
        String s = nachricht.getWert(STATE);

        if (s == null) {
            return;
        }

        if (s.equals(STATECHECKPLUGINS)) {
            // S is removed first, so only the plugin name entries reach the check.
            nachricht.entferneInhalt(STATE);
            checkPluginsAntwortSenden(nachricht);
        }

        if (s.equals(STATECHECKPLUGINSRESPONSE)) {
            nachricht.entferneInhalt(STATE);
            checkPluginsAntwortEmpfangen(nachricht);
        }

        if (s.equals(STATELEAVEGAME)) {
            // The sender's "sieg" flag decides whether it gets a win. Its count is then refreshed,
            // the plugin is told it left, and it is counted as finished.
            if (Boolean.parseBoolean(nachricht.getWert("sieg"))) {
                nachricht.getSpieler().addiereSieg();
            }
            siegeUpdater.updateSiege(nachricht.getSpieler());
            abmeldenSpieler(nachricht.getSpieler());
            spielerVerlaesstSpiel();
        }

        if (s.equals(STATEREADYTOPLAY)) {
            spielerIstFertig(nachricht.getSpieler());
        }

        if (s.equals(STATEBEGINGAME)) {
            spielStart();
        }
    }

    /**
     * Spieler wird vom derzeitigen Spiel abgemeldet
     * @param spieler zu entfernender Spieler
     */
    public void abmeldenSpieler(ISpieler spieler)
    {
        if (spiele != null) {
            // Range guard for calls before the first game or during serverWeg.
            if ((letztesSpiel >= 0) && (letztesSpiel < spiele.size())) {
                Plugin plugin = spiele.get(letztesSpiel);
                // Each player is announced to the plugin at most once.
                if ((plugin != null) && (!verlasseneSpieler.contains(spieler))) {
                    plugin.spielerVerlaesstSpiel(spieler);
                    verlasseneSpieler.add(spieler);
                }
            }
        }
    }

    /**
     * Joining players need no handling here.
     */
    public void neuerSpieler(ISpieler spieler) {

    }

    public void spielFertig(boolean sieg, Plugin plugin)
    {
        // A second end call for the same game is only logged.
        if (lokalBeendet) {
            Log.out("Fehlerhaftes Pluginverhalten in Plugin " + plugin.getManifest().getName() + ": Mehrmaliges Beenden von Spiel");
            return;
        }

        lokalBeendet = true;

        // Deactivating first stops the finished plugin from sending or playing anything more.
        letzterKommunikator.setInaktiv();

        if (verbindungsAbbruch) {
            return;
        }

        if (sieg) {
            // The local win is counted here; other sides count it when they receive the "C"
            // message.
            netz.getAktuellerSpieler().addiereSieg();
            Log.debug("Spieler siegt");
        } else {
            Log.debug("Spieler verliert");
        }

        listenerAufraeumen();

        if (beendeteSpiele == netz.getAlleSpieler().size()) {
            Log.out("Nicht mehr alle Spieler im Spiel...");
        }
        // After the last game the screen shows the final text; otherwise it shows a waiting
        // notice.
        anzeige.setAnzeige(new Zwischenanzeige((letztesSpiel == spiele.size()-1) ? TEXT_ENDE : TEXT_BESIEGT));

        siegeUpdater.updateSiege(netz.getAktuellerSpieler());

        if (letztesSpiel == spiele.size()-1) {
            Log.debug("Beende Spielablauf...");

            // After the last game this object drops its server-info registration, so serverWeg is
            // no longer delivered to it.
            netz.delServerInfoListe(this);
        }

        // The local player is counted as having left in the same way as a remote one.
        spielerVerlaesstSpiel();
    }

    public void serverWeg(String message) {
        // The flag makes a later spielFertig return right after deactivating the communicator.
        verbindungsAbbruch = true;
        listenerAufraeumen();

        // Every known player is announced to the current plugin as leaving.
        for (Spieler s : netz.getAlleSpieler().values()) {
            abmeldenSpieler(s);
        }

        anzeige.setAnzeige(new Zwischenanzeige("Serververbindung verloren"));
    }

    /**
     * Löscht das Objekt von den Listener-Listen der Verbindung
     */
    public void listenerDeregistrieren() {
        // Reverses the "X" and "P" and the player-event registrations made in the constructor.
        netz.delEmpfAnwendung(Nachricht.KOMMSPIELABLAUF, this);
        netz.delEmpfAnwendung(Nachricht.KOMMPLUG, this);
        netz.delSpielerEreignis(this);
    }
}
