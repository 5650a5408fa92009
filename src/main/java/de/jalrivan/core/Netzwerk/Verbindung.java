/*
 * Connects the local game to other players over the network, either as the hosting server or as a
 * client, and routes text messages parsed into Nachricht objects. Incoming strings enter through
 * neueNachricht, are filtered by their target id, and then go either to
 * verarbeiteVerwaltungsNachricht, which keeps the static Spieler registry in step, or to receivers
 * registered per message type. Messages that have no receiver are held until one registers. Player
 * and server-status listeners are told about joins, leaves and loss of the server, and sperrGrund
 * is shared state: on a server it blocks new joins, on a client it records why the server went
 * away.
 */
package de.jalrivan.core.Netzwerk;

import de.jalrivan.core.Netzwerk.physik.Client;
import de.jalrivan.core.Netzwerk.physik.ILogisch;
import de.jalrivan.core.Netzwerk.physik.INetzVerbindung;
import de.jalrivan.core.Netzwerk.physik.Server;
import de.jalrivan.core.Netzwerk.physik.ServerVerbindung;
import de.jalrivan.core.Tools.Log;

import java.awt.Color;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands itself to Server or Client in the constructor, so the physical layer can call back into
 * it.
 */
public class Verbindung implements ILogisch {

	/** Nachrichten zur Verwaltung des Spiels, z.B. Spieler an/abmelden. */
	private static final String VERWTYP = "T";
	/** Ein neuer Spieler ist da. */
	private static final String VERWNEU = "N";
	/** Ein Spieler ist weggegangen. */
	private static final String VERWWEG = "D";
	/** Erst mal Spieler-Liste löschen */
	private static final String VERWLEER = "L";
	/** Spielername. */
	private static final String VERWSPIELER = "S";
	/** Versionsnummer für das Netzprotokoll. */
	private static final String VERWVERSION = "V";
	/** Spielerfarbe. */
	private static final String VERWFARBE = "F";
	/** Spielerid. */
	private static final String VERWID = "I";
	/** Aktueller Spieler. */
	private static final String VERWAKT = "A";
	/**
	 * Refusal or termination sent by the server; a client that receives it stops its connection
	 * and reports the VERWGRD text to its server-status listeners.
	 */
	private static final String VERWDENY = "E";
	/**
	 * Key for the human-readable reason that goes with VERWDENY.
	 */
	private static final String VERWGRD = "G";
	/** Version des Netzprotokolls. */
	private static final String VERWVERSION_NR = "1.0";

	/**
	 * Only used as a fallback in the constructor when a direct client connection fails; while it
	 * is null, that failure is thrown to the caller.
	 */
	private static InetAddress proxyip = null;

	/**
	 * Port for the proxy fallback; it is read only together with proxyip.
	 */
	private static int proxyport = 0;

	/**
	 * Static, so it affects every Verbindung constructed afterwards, but not one that is already
	 * connected.
	 */
	public static void setzeProxy(InetAddress ip, int port) {
		proxyip = ip;
		proxyport = port;
	}

	public static InetAddress getProxyIP() {
		return proxyip;
	}

	public static int getProxyPort() {
		return proxyport;
	}

	/**
	 * Maps a message type to its receivers; each list is created when the first receiver for that
	 * type registers.
	 */
	private Map<String, List<INachrichtenEmpfang>> empfAnwendungen;
	/**
	 * Messages whose type had no receiver when they arrived, kept per type until a receiver
	 * registers.
	 */
	private Map<String, List<Nachricht>> gespeicherteNachrichten;
	private List<ISpielerListe> spielerereignisliste;
	private List<IServerInfo> serverinfoereignisliste;
	/**
	 * Server or Client; it becomes null after trenneVerbindung, after a client loses its server,
	 * or after a VERWDENY.
	 */
	private INetzVerbindung netz = null;
	private boolean server;
	/**
	 * The empty string means "no reason": joins are allowed and the server is not known to be
	 * gone.
	 */
	private String sperrGrund = "";

	/**
	 * Stored messages of this type are replayed only to the first receiver that registers and are
	 * then cleared, so a receiver that registers later never sees them. Registering the same
	 * receiver twice puts it in the list twice, so it gets each message twice.
	 */
	public void addEmpfAnwendung(String typ, INachrichtenEmpfang empf) {
		Log.whitebox("Netz: Observer anmelden für \"" + typ + "\": " + empf);
		List<INachrichtenEmpfang> l = empfAnwendungen.get(typ);
		if (l == null) {
			l = new ArrayList<INachrichtenEmpfang>();
			empfAnwendungen.put(typ, l);
		}
		l.add(empf);
		List<Nachricht> gesp = gespeicherteNachrichten.get(typ);
		if (gesp != null) {
			for (Nachricht msg : gesp) {
				Log.whitebox("Gespeicherte Nachricht übergeben: " + msg);
				empf.neueNachricht(msg);
			}
			gesp.clear();
		}
	}

	/**
	 * Does nothing for an unknown type or a receiver that is not registered.
	 */
	public void delEmpfAnwendung(String typ, INachrichtenEmpfang empf) {
		List<INachrichtenEmpfang> l = empfAnwendungen.get(typ);
		if (l != null) {
			Log.whitebox("Netz: Observer abmelden für \"" + typ + "\": " + empf);
			l.remove(empf);
		}
	}

	/**
	 * The new listener first gets neuerSpieler for every player already known, so it does not miss
	 * earlier joins. If one of those calls throws, the replay stops for the remaining players, but
	 * the listener stays registered.
	 */
	public void addSpielerEreignis(ISpielerListe ers) {
		Log.whitebox("Netz: Observer für Spielrereignisse anmelden: " + ers);
		spielerereignisliste.add(ers);
		try {
			Map<Integer, Spieler> spieler = Spieler.getAlleSpieler();
			for (Integer s : spieler.keySet()) {
				ers.neuerSpieler(Spieler.getSpieler(s));
			}
		} catch (Exception e) {
			Log.debug("Netzwerk: Exception beim inizialen abnehmen von \"neuerSpieler\"");
			Log.debug(e);
		}

	}

	public void delSpielerEreignis(ISpielerListe ers) {
		Log.whitebox("Netz: Observer für Spielrereignisse abmelden: " + ers);
		spielerereignisliste.remove(ers);
	}

	/**
	 * An exception from one listener is logged and does not stop the others from being notified.
	 */
	private void spielereingeloggt(Spieler spieler) {
		for (ISpielerListe br : spielerereignisliste) {
			try {
				br.neuerSpieler(spieler);
			} catch (Exception e) {
				Log.debug("Netzwerk: Exception beim Abnehmer von \"neuerSpieler\"");
				Log.debug(e);
			}
		}
	}

	/**
	 * Iterates over a copy, so a listener may unregister itself inside abmeldenSpieler.
	 */
	private void spielerausgeloggt(Spieler spieler) {
		List<ISpielerListe> spielerereignisliste_kopie = new ArrayList<ISpielerListe>();
		spielerereignisliste_kopie.addAll(spielerereignisliste);
		for (ISpielerListe br : spielerereignisliste_kopie) {
			try {
				br.abmeldenSpieler(spieler);
			} catch (Exception e) {
				Log.debug("Netzwerk: Exception beim Abnehmer von \"abmeldenSpieler\"");
				Log.debug(e);
			}
		}
	}

	public Map<Integer, Spieler> getAlleSpieler() {
		return Spieler.getAlleSpieler();
	}

	/**
	 * On a client that has already recorded a reason, the new listener learns at once that the
	 * server is gone. On a server, sperrGrund is a join lock, so no callback is made.
	 */
	public void addServerInfoListe(IServerInfo serverInfo) {
		serverinfoereignisliste.add(serverInfo);
		if (!server && !sperrGrund.equals("")) {
			serverInfo.serverWeg(sperrGrund);
		}
	}

	public void delServerInfoListe(IServerInfo serverInfo) {
		serverinfoereignisliste.remove(serverInfo);
	}

	/**
	 * The reason is stored before notifying, so listeners added later still receive it through
	 * addServerInfoListe. A copy is iterated so listeners may remove themselves.
	 */
	public void benachrichtigeServerWeg(String grund) {
		Log.whitebox("Netz: Server weg: " + grund);
		sperrGrund = grund;
		List<IServerInfo> serverinfoereignisliste_kopie = new ArrayList<IServerInfo>();
		serverinfoereignisliste_kopie.addAll(serverinfoereignisliste);
		for (IServerInfo serverInfo : serverinfoereignisliste_kopie) {
			try {
				serverInfo.serverWeg(grund);
			} catch (Exception e) {
				Log.debug("Netzwerk: Exception beim Abnehmer von \"serverWeg\"");
				Log.debug(e);
			}
		}
	}

	public Spieler getAktuellerSpieler() {
		return Spieler.getAktSpieler();
	}

	/**
	 * A null address makes this instance the server: the registry is emptied and the local player
	 * is created as the current player. Otherwise it connects as a client, first directly and then
	 * through the proxy, and sends the join message.
	 */
	public Verbindung(InetAddress server_adresse, int server_port,
			String eigener_spielername) throws IOException {
		empfAnwendungen = new HashMap<String, List<INachrichtenEmpfang>>();
		gespeicherteNachrichten = new HashMap<String, List<Nachricht>>();
		spielerereignisliste = new ArrayList<ISpielerListe>();
		serverinfoereignisliste = new ArrayList<IServerInfo>();
		Spieler.leereSpieler();
		if (server_adresse == null) {
			// Server auf diesem Rechner
			Spieler.setAktSpieler(Spieler.getSpieler(Spieler
					.neuerSpieler(eigener_spielername)));
			netz = new Server(this);
			Log.whitebox("Server steht");
			server = true;
		} else {
			// Client, verbinde Server
			try {
				// Direct attempt: no proxy address and port 0.
				netz = new Client(server_adresse, server_port, null, 0, this);
			} catch (IOException e) {
				// If the proxy attempt also fails, its IOException propagates instead of the first
				// one.
				if (proxyip == null)
					throw e; // kein Proxy gesetzt, also: Verbindung fehlge-
								// schlagen machen.
				netz = new Client(server_adresse, server_port, proxyip,
						proxyport, this);
			}
			Log.whitebox("Client steht");
			server = false;
			// A negative target addresses the server, which processes it in
			// analysiereNachrichtEmpfaenger. The server answers with the full player list built by
			// neuerSpielerAufServer.
			Nachricht hi = new Nachricht(-1, VERWVERSION, null);
			hi.leereSpieler();
			hi.addInhalt(VERWTYP, VERWNEU);
			hi.addInhalt(VERWSPIELER, eigener_spielername);
			hi.addInhalt(VERWFARBE, Integer.valueOf(0));
			hi.addInhalt(VERWID, Integer.valueOf(0));
			hi.addInhalt(VERWVERSION, VERWVERSION_NR);
			netz.sende(hi.toString());
		}
	}

	/**
	 * Once the network is gone, the message is only logged and dropped; the caller gets no error.
	 */
	public void sendeNachricht(Nachricht msg) {
		if (netz != null) {
			Log.whitebox("Netz: Sende Nachricht: " + msg.toString());
			netz.sende(msg.toString());
		} else {
			Log.debug("Nachrichtenversand verlangt, obwohl kein Netz mehr da ist.");
		}
	}

	/**
	 * A server ignores LEER, WEG and DENY coming from clients. On a client, LEER drops all
	 * players, WEG drops one by id, NEU adds one, and DENY shuts the client down. NEU on a server
	 * checks the version and the lock, then admits the client.
	 */
	private void verarbeiteVerwaltungsNachricht(Nachricht nachricht,
			INetzVerbindung absender) {
		if (server && (nachricht.getWert(VERWTYP).equals(VERWLEER)
				|| nachricht.getWert(VERWTYP).equals(VERWWEG)
				|| nachricht.getWert(VERWTYP).equals(VERWDENY))) {
			// diese Verwaltungsnachrichten verschickt nur der Server selbst
			Log.debug("Verwaltungsnachricht von einem Client ignoriert: "
					+ nachricht.getWert(VERWTYP));
			return;
		}
		// Each logout is announced before the registry is emptied, so listeners still receive
		// registered Spieler objects.
		if (nachricht.getWert(VERWTYP).equals(VERWLEER)) {
			Log.whitebox("Spieler leeren..");
			for (Integer s : Spieler.getSpielerIDs()) {
				spielerausgeloggt(Spieler.getSpieler(s));
			}
			Spieler.leereSpieler();
		} else if (nachricht.getWert(VERWTYP).equals(VERWWEG)) {
			String spielerid = nachricht.getWert(VERWID);
			// Integer.decode also accepts forms such as "0x0C" or "#C" besides "12".
			Integer spielerid_int = Integer.decode(spielerid);
			spielerausgeloggt(Spieler.getSpieler(spielerid_int));
			Spieler.delSpieler(spielerid_int);
			Log.debug("Spieler " + spielerid + " weg.");
		} else if (nachricht.getWert(VERWTYP).equals(VERWNEU)) {
			String spielername = nachricht.getWert(VERWSPIELER);
			String spielerid_str = nachricht.getWert(VERWID);
			// The colour arrives as the decimal value of getRGB; for example "-65536" is
			// 0xFFFF0000 and becomes red (255, 0, 0).
			Color spielerfarbe = new Color(Integer.parseInt(
					nachricht.getWert(VERWFARBE)));
			Log.whitebox("Spieler " + spielerid_str + " " + spielername + " dazugekommen.");
			assert spielername != null;
			assert spielerid_str != null;
			Integer spielerid_int = Integer.decode(spielerid_str);
			assert spielerid_int != null;
			// Client side: the player is stored under the id chosen by the server. A present
			// VERWAKT marks the entry as this client's own player.
			if (!server) {
				// jemand ist wohl beim Server dazugekommen
				int spielerid = Spieler.neuerSpieler(spielername, spielerid_int,
						spielerfarbe, null);
				if (nachricht.getWert(VERWAKT) != null) {
					// der Server hat uns ausgesucht, als aktuellen Spieler
					// einzutragen
					Spieler.setAktSpieler(Spieler.getSpieler(spielerid));
				}
				spielereingeloggt(Spieler.getSpieler(spielerid));
			} else {
				// ein Client hat sich verbunden
				Nachricht antwort = new Nachricht(VERWVERSION, null);
				String versionnr = nachricht.getWert(VERWVERSION);
				// For example, a client reporting "0.9" against "1.0" is refused with both
				// versions in the reason.
				if (!versionnr.equals(VERWVERSION_NR)) {
					antwort.addInhalt(VERWTYP, VERWDENY);
					antwort.addInhalt(VERWGRD,
							"Falsche Version. ServerVersion: \"" + VERWVERSION_NR
									+ "\" gemeldete Version: \"" + versionnr);
					absender.sende(antwort.toString());
				} else if (!sperrGrund.equals("")) {
					antwort.addInhalt(VERWTYP, VERWDENY);
					antwort.addInhalt(VERWGRD, sperrGrund);
					absender.sende(antwort.toString());
				} else {
					// Spieler auf dem Server anmelden
					int spielerid = Spieler.neuerSpieler(spielername,
							spielerid_int, (ServerVerbindung) absender);
					// Nachricht an alle - ein neuer Spieler
					antwort.addInhalt(VERWTYP, VERWNEU);
					antwort.addInhalt(VERWSPIELER,
							Spieler.getSpieler(spielerid)
									.getName());
					antwort.addInhalt(
							VERWFARBE,
							Integer.toString(
									Spieler.getSpieler(spielerid)
											.getFarbe().getRGB()));
					antwort.addInhalt(VERWID, Integer.valueOf(spielerid));
					((Server)netz).sendeAnAlle((ServerVerbindung) absender,
							antwort.toString());
					neuerSpielerAufServer(spielerid, absender);
					spielereingeloggt(Spieler.getSpieler(spielerid));
				}
			}
		} else if (nachricht.getWert(VERWTYP).equals(VERWDENY)) {
			((Client)netz).stop();
			netz = null;
			benachrichtigeServerWeg(nachricht.getWert(VERWGRD));
		}
	}

	/**
	 * Binds the id to the connection, so that forwarding and verbindungsEnde can find this player.
	 * Then it sends LEER followed by one NEU per known player, including the host and the
	 * newcomer.
	 */
	private void neuerSpielerAufServer(int spielerid, INetzVerbindung absender) {
		assert absender instanceof ServerVerbindung;
		((ServerVerbindung) absender).setzeSpielerID(spielerid);
		Log.whitebox("Netz: Neuer Spieler auf dem Server");
		Nachricht nachricht = new Nachricht(VERWVERSION, null);
		nachricht.addInhalt(VERWTYP, VERWLEER);
		absender.sende(nachricht.toString());
		for (Integer newid : Spieler.getSpielerIDs()) {
			// The one Nachricht object is reused, so clearing it prevents the VERWAKT flag or old
			// values from carrying over into later entries.
			nachricht.leereInhalt();
			nachricht.addInhalt(VERWTYP, VERWNEU);
			nachricht.addInhalt(VERWSPIELER, Spieler.getSpieler(newid).getName());
			nachricht.addInhalt(VERWFARBE,
					Integer.toString(Spieler.getSpieler(newid).getFarbe().getRGB()));
			nachricht.addInhalt(VERWID, newid);
			// The Integer is unboxed, so ids are compared by value.
			if (newid == spielerid) {
				nachricht.addInhalt(VERWAKT, "true");
			}
			absender.sende(nachricht.toString());
		}
	}

	/**
	 * The receiver list is copied so receivers may unregister during the callback. A message
	 * counts as delivered even if its receiver threw. If the type's list exists but is empty, the
	 * message is stored.
	 */
	private void bearbeiteNachricht(Nachricht nachricht, String nachrichtenstr,
			INetzVerbindung absender) {
		List<INachrichtenEmpfang> l;
		boolean hat_empfaenger = false;
		if (nachricht.getTyp().equals(VERWVERSION)) {
			verarbeiteVerwaltungsNachricht(nachricht, absender);
		} else {
			List<INachrichtenEmpfang> l_kopie = new ArrayList<INachrichtenEmpfang>();
			l = empfAnwendungen.get(nachricht.getTyp());
			if (l != null) {
				l_kopie.addAll(l);
				if (l_kopie != null) {
					for (INachrichtenEmpfang nachrichtenEmpfang : l_kopie) {
						try {
							nachrichtenEmpfang.neueNachricht(nachricht);
						} catch (Exception e) {
							Log.debug("Netzwerk: Abnehmer der Nachricht wirft Exception: "
									+ e);
							Log.debug("Nachricht: " + nachrichtenstr);
							Log.debug(e);
						}
						hat_empfaenger = true;
					}
				}
			}
			if (!hat_empfaenger) {
				Log.debug("Nachricht: hat keine Abnehmer, speichere");
				List<Nachricht> gesp = gespeicherteNachrichten.get(nachricht
						.getTyp());
				if (gesp == null) {
					gesp = new ArrayList<Nachricht>();
					gespeicherteNachrichten.put(nachricht.getTyp(), gesp);
				}
				gesp.add(nachricht);
			}
		}
	}

	/**
	 * Strings that cannot be parsed are logged and dropped.
	 */
	public void neueNachricht(String nachrichtenstr, INetzVerbindung absender) {
		Nachricht nachricht = null;
		Log.whitebox("Nachricht erhalten: "+nachrichtenstr);
		try {
			nachricht = new Nachricht(nachrichtenstr);
		} catch (Exception e) {
			Log.debug("Exception beim Nachrichtenempfang:");
			Log.debug(e);
			return;
		}

		boolean empfaenger = analysiereNachrichtEmpfaenger(nachrichtenstr, absender, nachricht);
		if (empfaenger) {
			Log.whitebox("Nachricht verarbeiten");
			bearbeiteNachricht(nachricht, nachrichtenstr, absender);
		}
	}

	/**
	 * Target 0 is a broadcast: a server relays it to the other connections and then also processes
	 * it locally. A negative target is processed on the server. Every other case is decided by
	 * analysiereGezielteNachricht.
	 */
	private boolean analysiereNachrichtEmpfaenger(String nachrichtenstr,
			INetzVerbindung absender, Nachricht nachricht) {
		boolean weiterverarbeiten;
		if (nachricht.getZiel() == 0 && server) {
			// Nachricht ist für alle, an die anderen weiterleiten
			weiterverarbeiten = true;
			((Server)netz).sendeAnAlle((ServerVerbindung) absender, nachrichtenstr);
		} else if (nachricht.getZiel() == 0) {
			weiterverarbeiten = true;
			// kein Server, sende_an_alle nix tun
		} else if (nachricht.getZiel() < 0 && server) {
			// an den Server selber, hier verarbeiten
			weiterverarbeiten = true;
		} else {
			weiterverarbeiten = analysiereGezielteNachricht(nachrichtenstr, nachricht);
		}
		return weiterverarbeiten;
	}

	private boolean analysiereGezielteNachricht(String nachrichtenstr,
			Nachricht nachricht) {
		boolean weiterverarbeiten;
		// Example with the local player id 3: target 3 is processed, and target 5 is ignored on a
		// client. On a server, target 5 is forwarded to player 5 and not processed locally. A
		// negative target on a client is ignored.
		if (!(nachricht.getZiel() < 0)
				&& (nachricht.getZiel() == Spieler.getAktSpieler().getID())) {
			// nachricht ist für mich, hier verarbeiten
			weiterverarbeiten = true;
		} else if (nachricht.getZiel() < 0) {
			Log.debug("Die Nachricht ist für den Server, nicht für mich - ignoriere");
			weiterverarbeiten = false;

		} else if (nachricht.getZiel() > 0 && server) {
			// Spieler gefunden?
			nachrichtWeiterleiten(nachrichtenstr, nachricht);
			weiterverarbeiten = false;
		} else if (nachricht.getZiel() > 0) {
			Log.debug("Die Nachricht ist für eine anderen Spieler, nicht für mich - ignoriere");
			weiterverarbeiten = false;
		} else {
			weiterverarbeiten = false;
		}
		return weiterverarbeiten;
	}

	/**
	 * An unknown target id or a player without a server connection is logged, and the message is
	 * dropped.
	 */
	private void nachrichtWeiterleiten(String nachrichtenstr,
			Nachricht nachricht) {
		Spieler zielspieler = Spieler.getSpieler(nachricht.getZiel());
		if (zielspieler == null) {
			Log.debug("Nachricht: Den Zielspieler gibt es nicht");
		} else {
			ServerVerbindung conn = zielspieler.getSerververbindung();
			if (conn == null) {
				Log.debug("Nachricht: serververbindung ist null");
			} else {
				conn.sende(nachrichtenstr);
			}
		}
	}

	/**
	 * On a server, the connection id 0 is skipped. For any other id, WEG is sent out, listeners
	 * are notified while the Spieler can still be looked up, and then the player is deleted. On a
	 * client, this means the server is gone.
	 */
	public void verbindungsEnde(int spielerid) {
		Log.whitebox("Verbindung (" + spielerid + ") ist weg.");
		if (server) {
			if (spielerid != 0) { // dieser Server ist immer 0
				Nachricht nachricht = new Nachricht(VERWVERSION, null);
				nachricht.addInhalt(VERWTYP, VERWWEG);
				nachricht.addInhalt(VERWID, Integer.valueOf(spielerid));
				netz.sende(nachricht.toString());
				spielerausgeloggt(Spieler.getSpieler(spielerid));
				Spieler.delSpieler(spielerid);
			}
		} else {
			netz = null;
			benachrichtigeServerWeg("normales Beenden");
		}
	}

	public boolean istServer() {
		return server;
	}

	/**
	 * Returns 0 when there is no network connection.
	 */
	public int getGenutzterPort() {
		if (netz != null) {
			return netz.getGenutzterPort();
		} else {
			Log.debug("Port verlangt, obwohl kein Netz mehr da ist.");
			return 0;
		}
	}

	/**
	 * The empty string reopens joins; any other text becomes the reason sent to clients that are
	 * refused.
	 */
	public void akzeptiereVerbindungen(String grund) {
		if (grund.equals("")) {
			Log.whitebox("Netz: weitere Verbindungen werden jetzt akzeptiert");
		} else {
			Log.whitebox("Netz: weitere Verbindungen werden nicht akzeptiert, Grund: "
					+ grund);
		}
		sperrGrund = grund;
	}

	/**
	 * Stops the connection and clears the registry; no listener is notified here.
	 */
	public void trenneVerbindung() {
		Log.whitebox("Netz: Verbindungstrennung angestoßen");
		if (netz != null) {
			netz.stoppe();
		}
		netz = null;
		Spieler.clear();
	}

	public String getSperrGrund() {
		return sperrGrund;
	}

	/**
	 * Sends VERWDENY with a fixed reason to that player's connection; that client then stops and
	 * reports the reason. The asserts are checked only when assertions are enabled.
	 */
	public void kick(ISpieler spieler) {
		assert spieler != null;
		assert spieler instanceof Spieler;
		assert server;
		Nachricht nachricht = new Nachricht(VERWVERSION, null);
		nachricht.addInhalt(VERWTYP, VERWDENY);
		nachricht.addInhalt(VERWGRD, "vom Server gekickt");
		((Spieler) spieler).getSerververbindung().sende(nachricht.toString());
	}
}
