/*
 * Lobby logic for both server and client. It receives L (lobby control), C (chat) and S (plugin
 * list) messages from the Verbindung, keeps the map of players to ready flags, and mirrors every
 * change into the attached ILobby display. On the server, the local player turning ready starts a
 * TimeOut countdown, which ends by broadcasting TimeOut and building a Spielablauf. A client
 * builds its Spielablauf only after three signals have arrived in any order: TimeOut, serverready
 * and the plugin list. Each signal sets a flag, and whichever arrives last starts the game and
 * clears all three.
 */
package de.jalrivan.core.Lobby;

import de.jalrivan.core.GUI.IGuiLobby;
import de.jalrivan.core.GUI.ServerLobby;
import de.jalrivan.core.Netzwerk.INachrichtenEmpfang;
import de.jalrivan.core.Netzwerk.IServerInfo;
import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Netzwerk.ISpielerListe;
import de.jalrivan.core.Netzwerk.Nachricht;
import de.jalrivan.core.Netzwerk.Spieler;
import de.jalrivan.core.Netzwerk.Verbindung;
import de.jalrivan.core.Plugins.Plugin;
import de.jalrivan.core.Plugins.PluginLoader;
import de.jalrivan.core.Serverkonfig.Serverkonfig;
import de.jalrivan.core.Spielablauf.ISiegeUpdater;
import de.jalrivan.core.Spielablauf.ISpielablaufEnde;
import de.jalrivan.core.Spielablauf.Spielablauf;
import de.jalrivan.core.Tools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Verwaltet die Anzeige der Lobby,
 * bekommt die Nachrichten aus dem Netzwerk,
 * bekommt die angemeldeten Spieler,
 * uebernimmt die Kommunikation mit dem Spielablauf
 * hat ein Objekt der Pluginklasse, um die Plugins zum Server mitzufuehren
 *
 */
public class Lobby implements INachrichtenEmpfang,
		IGuiLobby, ITimeOut, ISpielerListe, IServerInfo, ISiegeUpdater, ISpielablaufEnde {

	/**
	 * Maps each player to their ready flag. The same map object is handed to the display in
	 * listenerHinzufuegen and spielerListeAktualisieren.
	 */
	private Map<ISpieler, Boolean> spielerliste = null;
    private Verbindung verbindung = null;
    /**
     * Set while the server's countdown runs; it is cleared when the countdown ends or is
     * aborted, so abmeldenSpieler sends an abort only during a countdown.
     */
    private TimeOut timeout = null;
    /**
     * Plugins available for the current player count, refreshed by pluginListeAktualisieren.
     */
    private List<Plugin> pluginListe = new ArrayList<>();
    /**
     * Plugins chosen for the next game. The server's GUI sets them through setSpielListe, clients
     * take them from S messages, and they are handed to Spielablauf.
     */
    private List<Plugin> pluginListeGewaehlt = new ArrayList<>();
    private PluginLoader pluginLoader = null;
    private Serverkonfig skonfig;

    private ILobby lobbyAnzeige = null;
    private ISpielerListe spielablauf = null;

    /**
     * These three flags are the client's start conditions, set and cleared by timeoutAbgelaufen,
     * serverReadyNachricht and spielNachricht.
     */
    private boolean pluginsVorhanden = false;
    private boolean timeoutReady= false;
    private boolean serverReady= false;
   /**
	* Schluessel, unter dem der Befehl in Lobby-Nachrichten eingetragen wird.
	*/
    public static final String NACHRICHT_KEY = "V";

    /**
     * Konstruktor
     *
     * @param v	Die Verbindung
     */
    public Lobby(Verbindung v) {
		// Without a connection nothing is registered and the player map stays null.
		if (v == null) {
	    	return;
		}
		verbindung = v;
		spielerliste = new HashMap<>();
		pluginLoader = new PluginLoader();
		// Only the server fills the available plugins from the loader. The size check always holds
		// here, because the list was just created.
		if (verbindung.istServer() && pluginListe.size() == 0) {
	    	pluginListe = pluginLoader.getPlugins();
		}
        // Registers for server info, for the three message types that neueNachricht dispatches,
        // and for player join and leave events.
        verbindung.addServerInfoListe(this);
        verbindung.addEmpfAnwendung (Nachricht.KOMMLOBBY, this);
		verbindung.addEmpfAnwendung(Nachricht.KOMMCHAT, this);
        verbindung.addEmpfAnwendung (Nachricht.KOMMSPIELE, this);
        verbindung.addSpielerEreignis (this);
        skonfig = new Serverkonfig(pluginListe);
    }

    /**
     * An- und Abmeldefunktionen
     */

    @Override
    public void abmeldenSpieler (ISpieler spieler) {
	spielerliste.remove(spieler);
		spielerNachricht(spieler, false);
		if (spielerliste.size() > 0) {
		    pluginListeAktualisieren();
		}
		// A logout while a countdown exists cancels it. The local player is set unready, an
		// abbruch message is broadcast and also handled locally, and akzeptiereVerbindungen is
		// called with an empty reason, just as spielablaufBeendet does.
		if (timeout != null) {
	    	timeout.interrupt();
	    	timeout = null;
	    	if (lobbyAnzeige != null) {
				setReady(false);
				Map<String, String> nachrichten = new HashMap<>();
				nachrichten.put(NACHRICHT_KEY, "abbruch");
				Nachricht n = new Nachricht(Nachricht.KOMMLOBBY, nachrichten );
	    		verbindung.sendeNachricht (n);
				lobbyNachricht(n);
				verbindung.akzeptiereVerbindungen("");
	    	}
		}
    }

    @Override
    public void neuerSpieler (ISpieler spieler) {
		// A player already in the map keeps their ready flag; a new one starts as not ready.
		if (!spielerliste.containsKey(spieler)) {
			spielerliste.put (spieler, false);
		}
		spielerNachricht(spieler, true);
		if (spielerliste.size() > 0) {
	    	pluginListeAktualisieren();
		}
	// The server broadcasts the whole map keyed by player ID, then the chosen plugins. For
	// example, player 1 ready and new player 2 give {V=spielerliste, 1=true, 2=false}.
	if (verbindung.istServer()) {
		    Map<String, String> map = new HashMap<>();
		    map.put(NACHRICHT_KEY, "spielerliste");
		    for (ISpieler s: spielerliste.keySet()) {
				map.put("" + s.getID(), "" + spielerliste.get(s));
		    }
			Nachricht n = new Nachricht(Nachricht.KOMMLOBBY, map);
			verbindung.sendeNachricht (n);
			pluginListeSchicken();
		}
    }

    /**
     * Aendert den Status des Spielers.
     *
     * @param spieler	Der Spieler
     * @param bereit	true, wenn er nun bereit ist, anderfalls false
     */
    private void statusAendern(ISpieler spieler, boolean bereit) {
		spielerliste.put (spieler, bereit);
		if (lobbyAnzeige != null) {
	    	lobbyAnzeige.readyStatusAendern(spieler, bereit);
		}
    }

    public void updateSiege(ISpieler spieler) {
	if (lobbyAnzeige != null) {
	    lobbyAnzeige.siegeStatusAendern(spieler);
	}
    }

    /**
     * Sorgt dafuer, dass die Anzeige der Spielerliste aktualisiert wird.
     *
     * @param spieler	Der betroffene Spieler
     */
    public void spielerNachricht(ISpieler spieler, boolean angemeldet) {
	if (lobbyAnzeige != null) {
	    lobbyAnzeige.spielerListeAendern(spieler, angemeldet);
	}
    }

    /**
     * Wird nach Ablauf des Timeouts ausgefuehrt:
     * 	- beim Server wird der Timeout beendet und der Spielablauf erzeugt
     * 	- beim Client wird der Spielablauf erzeugt, sobald der Server bereit
     * 	  ist und die Pluginliste vorliegt
     *
     */
    private void timeoutAbgelaufen() {
	// When reached through timeout(), this runs on the countdown thread itself, so the interrupt
	// only flags that thread as it finishes.
	if (verbindung.istServer()) {
	    timeout.interrupt();
	    timeout = null;
	    spielablaufErzeugen();
	}
	// A client starts only once the server is ready and the plugin list has arrived. All flags are
	// cleared first, so a later signal cannot start a second game.
	if (!verbindung.istServer() && serverReady && pluginsVorhanden) {
	    pluginsVorhanden = false;
	    timeoutReady = false;
	    serverReady = false;
	    spielablaufErzeugen();
	}
    }

	/**
	 * Erzeugt das Spiel.
	 */
	public void spielablaufErzeugen () {
		// Requires an attached display. It is swapped for the game window, so every later display
		// call from this lobby goes to that window.
		lobbyAnzeige = lobbyAnzeige.getSpielfenster();
		spielablauf = new Spielablauf(verbindung, pluginListeGewaehlt,
					      lobbyAnzeige.getIAnzeige(), this);
	}

    /**
     * Routine, um jede neue Nachricht zu verarbeiten
     *
     * @param n Die Nachricht
     */
    public void neueNachricht(Nachricht n) {
		// Dispatches on the type letter registered in the constructor; unknown types are only
		// logged.
		Log.whitebox("Lobby: Nachricht empfangen!");
		if (n.getTyp().equals(Nachricht.KOMMLOBBY)) {
	    	lobbyNachricht(n);
		} else if (n.getTyp().equals(Nachricht.KOMMCHAT)) {
	    	chatNachricht(n);
		} else if (n.getTyp().equals(Nachricht.KOMMSPIELE)) {
	    	spielNachricht(n);
		} else {
	    Log.debug("Lobby: Unbekannter Nachrichtentyp: " + n.getTyp());
		}
    }

    private synchronized void setTimeoutReady() {
    	timeoutReady = true;
    }

    private synchronized void setServerReady() {
    	serverReady = true;
    }

    /**
     * Verarbeitet alle Nachrichten die die Lobby betreffen.
     *
     * @param n	Die Nachricht
     */
    private void lobbyNachricht(Nachricht n) {
		ISpieler sp = n.getSpieler();
		Map<String, String> nachrichten = n.getNachrichten();
		String befehl = n.getWert(NACHRICHT_KEY);
		// Lobby messages without a command entry are ignored.
		if (befehl == null) {
	    	return;
		}
		lobbyNachrichtUeberpruefen(sp, nachrichten, befehl);
    }

	private void lobbyNachrichtUeberpruefen(ISpieler sp, Map<String, String> nachrichten, String befehl) {
		if (befehl.equals("TimeOut")) {
	    	setTimeoutReady();
			timeoutAbgelaufen();
		} else if (befehl.equals("TimeoutStart")) {
			if (lobbyAnzeige != null) {
				lobbyAnzeige.setBereitKnopfEnabled(false);
			}
		} else if (befehl.equals("Ready")) {
			statusAendern (sp, true);
			pluginListeAktualisieren();
		} else if (befehl.equals("Unready")) {
			statusAendern (sp, false);
			pluginListeAktualisieren();
		} else if (befehl.equals("serverready")) {
	    	serverReadyNachricht();
		} else if (befehl.equals("spielerliste")) {
			spielerListeAktualisieren(nachrichten);
		} else if (befehl.equals("abbruch")) {
			if (lobbyAnzeige != null) {
				lobbyAnzeige.startGameKnopfAnzeigen();
				lobbyAnzeige.setBereitKnopfEnabled(true);
	    		lobbyAnzeige.nachrichtAnzeigen("--- Spiel abgebrochen");
			}
		}
	}

	private void serverReadyNachricht() {
		// Marks the server as ready; the game starts here only if TimeOut and the plugin list were
		// already received.
		setServerReady();
		if (lobbyAnzeige != null && timeoutReady
			&& pluginsVorhanden) {
	    	pluginsVorhanden = false;
	    	timeoutReady = false;
	    	serverReady = false;
	    	spielablaufErzeugen();
		}
	}

	/**
	 * Nachricht fuer eine komplett neue Spielerliste
	 * mit den aktuellen Status empfangen
	 *
	 * @param nachrichten Map mit dem Inhalt der Nachricht
	 */
	private void spielerListeAktualisieren(Map<String, String> nachrichten) {
		// Removes the command so that only player-ID keys remain; this changes the message's own
		// map. Every remaining key must parse as an int. For example, {V=spielerliste, 4=true}
		// sets player 4 ready if the connection knows a player with ID 4; IDs with no matching
		// player are skipped.
		nachrichten.remove(NACHRICHT_KEY);
		for (String s: nachrichten.keySet()) {
			Spieler sp = null;
			for (Iterator<Spieler> it = verbindung.getAlleSpieler().values().iterator(); it.hasNext();) {
				sp = it.next();
				if (sp.getID() == Integer.parseInt(s)) {
					spielerliste.put(sp, Boolean.parseBoolean(nachrichten.get(s)));
				}
			}
		}
		if (lobbyAnzeige != null) {
			lobbyAnzeige.setSpielerListe(spielerliste);
		}
	}

	/**
	 * Methode zum Verarbeiten einer Chatnachricht
	 *
	 * @param n	Die Nachricht
	 */
	private void chatNachricht(Nachricht n) {
		String name = n.getSpieler().getName();
		String text = "";
		// All values are joined, each followed by a space. chatten sends a single value, so "hi"
		// from player P1 shows as "(P1) hi ".
		for (String s: n.getNachrichten().values()) {
			text += s + " ";
		}
		String anzeige = "(" + name + ") " + text;
		Log.debug("Chatnachricht empfangen: " + anzeige);
		if (lobbyAnzeige != null) {
			lobbyAnzeige.nachrichtAnzeigen(anzeige);
		}
	}

	private void spielNachricht(Nachricht n) {
	Map<String, String> pl = n.getNachrichten();
		String ausgabe = "";
		// Rebuilds the chosen list from keys 0 to n-1, the format pluginListeSchicken writes; for
		// example, {0=A, 1=B} yields [A, B]. Names are resolved through the local loader.
		pluginListeGewaehlt.clear();
		for (int i = 0; i < pl.values().size(); i++) {
		    pluginListeGewaehlt.add(pluginLoader.getPluginNachName(pl.get("" + i)));
		    ausgabe += pluginLoader.getPluginNachName(pl.get("" + i)) + " ";
		}
	Log.whitebox("PluginListe empfangen: " + ausgabe + " ("
			 + pluginListeGewaehlt.size() + ")");
		pluginsVorhanden = true;
		if (lobbyAnzeige != null) {
			lobbyAnzeige.setPluginListe(pluginListeGewaehlt);
		}
		// If TimeOut and serverready came earlier, this plugin list is the last signal and starts
		// the game.
		if (lobbyAnzeige != null && timeoutReady && serverReady) {
	    	pluginsVorhanden = false;
	    	timeoutReady = false;
	    	serverReady = false;
	    	spielablaufErzeugen();
		}
    }

    /**
     * Methoden, die der Verwaltung der Lobby ueber Funktionsaufrufe im GUI
     * oder solche, die sich auf die Verwaltung aller Lobbys beziehen
     */

    /**
     * Ready setzen.
     */
    public void setReady(boolean ready) {
		Spieler sp = verbindung.getAktuellerSpieler();
		Map<String, String> nachrichten = new HashMap<>();
		if (ready) {
	    	nachrichten.put(NACHRICHT_KEY, "Ready");
		} else {
	    	nachrichten.put(NACHRICHT_KEY, "Unready");
		}
		// The local player's state is broadcast and then applied locally as well.
		verbindung.sendeNachricht(new Nachricht(Nachricht.KOMMLOBBY, nachrichten));
		statusAendern (sp, ready);
		// Only the server starts a countdown. Clients are told through TimeoutStart,
		// akzeptiereVerbindungen receives the reason "Timeout läuft", and a TimeOut of type s
		// begins.
		if (verbindung.istServer() && ready) {
			nachrichten.clear();
	    	nachrichten.put(NACHRICHT_KEY, "TimeoutStart");
			verbindung.sendeNachricht(new Nachricht(Nachricht.KOMMLOBBY, nachrichten));
	    	verbindung.akzeptiereVerbindungen("Timeout läuft");
	    	timeout = new TimeOut(this, "s");
		}
		// The available plugins are recomputed after every ready change.
		pluginListeAktualisieren();
    }

    /**
     * Zum Versenden einer Chatnachricht
     *
     * @param nachricht	Die Nachricht
     */
    public void chatten(String nachricht) {
	Map<String, String> ns = new HashMap<>();
	// A null text is sent as an empty chat entry. The message is also shown locally through
	// chatNachricht.
	if (nachricht == null) {
	    ns.put("C", "");
	} else {
	    ns.put("C", nachricht);
	}
	Nachricht n = new Nachricht(Nachricht.KOMMCHAT, ns);
	verbindung.sendeNachricht (n);
	chatNachricht(n);
    }

    /**
     * Zum Versenden einer Timeout-Nachricht
     */
    public void timeout() {
		// Called by TimeOut when the countdown ends. It tells the clients first, then starts the
		// server's own game.
		Map<String, String> ns = new HashMap<>();
		ns.put(NACHRICHT_KEY, "TimeOut");
        Nachricht n = new Nachricht(Nachricht.KOMMLOBBY, ns);
		verbindung.sendeNachricht(n);
		timeoutAbgelaufen();
    }

	/**
	 * Schickt die Liste der aktiven Plugins an die Clients.
	 */
	public void pluginListeSchicken() {
		// Encodes the chosen plugins under the keys 0, 1, 2 … in list order, which is the format
		// spielNachricht decodes.
		Map<String, String> pl = new HashMap<>();
		int count = 0;
		for (Plugin p: pluginListeGewaehlt) {
			pl.put("" + count, p.toString());
			count++;
		}
		Nachricht n = new Nachricht(Nachricht.KOMMSPIELE, pl);
		verbindung.sendeNachricht(n);
        Log.debug("Pluginliste geschickt");
    }

    /**
     * Fuegt einen Listener fuer die Lobbyanzeige hinzu. Um alle Spielerbenach-
     * richtungen aus der datenhaltenden Spielerliste uebertragen zu koennen,
     * wird diese uebergeben.
     *
     * @param l	Der Listener (Lobby des GUIs)
     */
    public void listenerHinzufuegen (ILobby l) {
        // The display receives this lobby's own map and list objects. Passing null detaches the
        // display, and every later update is then skipped.
        lobbyAnzeige = l;
		if (l != null) {
	    	l.setSpielerListe (spielerliste);
	    	l.setPluginListe(pluginListeGewaehlt);
		}
		pluginListeAktualisieren();
    }

	/**
	 * Liefert die Map mit allen Spielern und deren Status zurueck.
	 */
	public Map<ISpieler, Boolean> getSpielerListe() {
		return spielerliste;
   	}

	/* (non-Javadoc)
	 * @see de.jalrivan.core.Netzwerk.IServerInfo#serverWeg(java.lang.String)
	 */
	public void serverWeg(String grund) {
		Log.debug("Server steht nicht mehr: " + grund);
		if (lobbyAnzeige != null) {
	    	lobbyAnzeige.nachrichtAnzeigen("--- Keine Verbindung zum Server: " + grund);
		}
		// A TimeOut of type w returns to the server browser after five seconds.
		new TimeOut (this, "w");
	}

	/**
	 * Informiert das GUI, dass es sich selbst schliessen und zurueck zum
	 * Browser zurueckkehren soll.
	 */
	@Override
	public void zurueckZumServerbrowser() {
		if (lobbyAnzeige != null) {
			lobbyAnzeige.zurueckZumServerbrowser();
		}
	}

	/**
	 * Schickt dem Server eine Nachricht, dass man das Spiel verlassen hat.
	 * Benachrichtigt den Server also, dass man nicht mehr teilnimmt.
	 */
	public void lobbyBeenden () {
		Log.debug("Schicke Spiel-verlassen-Nachricht...");
		// Sends a type X message carrying S=C and sieg=false. If a game was already created, the
		// own logout is forwarded to it as well.
		Nachricht n = new Nachricht (Nachricht.KOMMSPIELABLAUF, null);
		n.addInhalt(Spielablauf.STATE, Spielablauf.STATELEAVEGAME);
		n.addInhalt ("sieg", "false");
		verbindung.sendeNachricht (n);
		if (spielablauf != null) {
	    	spielablauf.abmeldenSpieler(verbindung.getAktuellerSpieler());
		}
	}

	/**
	 * Setzt die Liste ausgewaehlter Plugins.
	 *
	 * @param gewaehlteSpiele Die ausgewaehlten Plugins
	 */
	@Override
	public void setSpielListe(List<Plugin> gewaehlteSpiele) {
		// Clients ignore this call; their chosen list comes only from S messages. On the server
		// the given list object itself is stored and then broadcast.
		if (verbindung.istServer()) {
	    	pluginListeGewaehlt = gewaehlteSpiele;
	    	pluginListeSchicken();
		}
    }

    /**
	 * Aktualisiert die Plugin-Anzeige.
	 */
	public void pluginListeAktualisieren() {
		// Narrows the available plugins to those that Serverkonfig allows for the current number
		// of players; only a ServerLobby display is shown them.
		if (skonfig != null) {
	    	pluginListe = skonfig.getPlugins(spielerliste.size());
		}
		if (lobbyAnzeige != null
			&& lobbyAnzeige instanceof ServerLobby) {
	    	lobbyAnzeige.setPluginListe(pluginListe);
		}
    }
	
	/* (non-Javadoc)
	 * @see de.jalrivan.core.Spielablauf.ISpielablaufEnde#spielablaufBeendet()
	 */
	@Override
	public void spielablaufBeendet() {
		// After a game, the local player is broadcast as unready, connections are accepted again
		// with an empty reason, and the start and ready buttons come back.
		setReady(false);
		verbindung.akzeptiereVerbindungen("");
		if (lobbyAnzeige != null) {
			lobbyAnzeige.startGameKnopfAnzeigen();
			lobbyAnzeige.setBereitKnopfEnabled(true);
		}
	}
	
	public ISpieler getAktuellerSpieler() {
		return verbindung.getAktuellerSpieler();
	}

	public void kick(ISpieler spieler) {
		verbindung.kick(spieler);
	}
}
