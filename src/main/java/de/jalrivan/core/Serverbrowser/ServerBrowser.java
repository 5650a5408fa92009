/*
 * Keeps the singleton list of known servers and the registered views, and starts a session either
 * as server or as client. The constructor starts LAN reception at once, so broadcasts fill the
 * host list through hostHinzufuegen from the receive thread. eigenenServerStarten opens a
 * connection and announces it. einloggenServer connects to a host and blocks until the connection
 * reports either a new player (accepted) or a lost server (refused) through the ISpielerListe and
 * IServerInfo callbacks. Every list change is passed on to the views through
 * hostListenAenderungMitteilen.
 */
package de.jalrivan.core.Serverbrowser;

import de.jalrivan.core.Lobby.Lobby;
import de.jalrivan.core.Netzwerk.IServerInfo;
import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Netzwerk.ISpielerListe;
import de.jalrivan.core.Netzwerk.Verbindung;
import de.jalrivan.core.Tools.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Verwaltet die Liste der bekannten Hosts und startet Sessions als Client
 * oder Server.
 * 
 */
public final class ServerBrowser implements IServerInfo, ISpielerListe {
    /**
     * Host Liste. Der Empfangs-Thread fuegt hinzu, waehrend die GUI sie durchlaeuft und
     * Eintraege entfernt; daher eine threadsichere Liste.
     */
    private List<Host> hostListe = new CopyOnWriteArrayList<Host>();
    /**
     * Wer beobachtet die GUI.
     */
    private List<IServerBrowserView> serverListener = new LinkedList<IServerBrowserView>();
    /**
     * Für das LAN Broadcasting.
     */
    private Broadcasting lanBroadcasting;
    /**
     * Instanz auf den Singleton.
     */
    private static ServerBrowser instanz = null;
    /**
     * Solange true, wartet einloggenServer auf eine Antwort des Servers.
     */
    private volatile boolean blockade;
    /**
     * Ist die Verbindung mögölich ?
     */
    private volatile boolean verbindungMoeglich;
    /**
     * Die Netzwerkverbindung.
     */
    private Verbindung verbindung;

    /**
     * liefert die ServerBrowser Instanz.
     * 
     * @return ServerBrowser
     */
    public static ServerBrowser getInstanz() {
	// The instance is created on the first call; later calls return it together with its already
	// running receive thread.
	if (ServerBrowser.instanz == null) {
	    ServerBrowser.instanz = new ServerBrowser();
	}
	return ServerBrowser.instanz;
    }

    /**
     * Constructor.
     */
    private ServerBrowser() {
	this.verbindungMoeglich = false;
	this.lanBroadcasting = new Broadcasting(this);
	// Starts as client only, so client queries are not answered until a server is started.
	lanBroadcasting.setServerOnline(false);
	this.lanBroadcasting.broadcastsempfangStarten();
    }

    /**
     * Startet einen Server.
     * 
     * @param serverName
     *                Servername
     * @throws IOException
     *                 Verbindung konnte nicht gestartet werden
     */
    public void eigenenServerStarten(final String serverName)
	    throws IOException {
	// A null address and port 0 are passed; the port actually used is read back through
	// getGenutzterPort for the announcement.
	verbindung = new Verbindung(null,0,serverName);
	Lobby lobby = new Lobby(verbindung);
	// Name and port are set before the server is marked online, so a reply sent by the receive
	// thread never carries old data.
	this.lanBroadcasting.setServerDaten(serverName, verbindung.getGenutzterPort());
	this.lanBroadcasting.setServerOnline(true);
	this.lanBroadcasting.broadcastServer();
	for (IServerBrowserView listener : this.serverListener) {
	    listener.startServerLobby(lobby);
	}
    }

    /**
     * Loggt sich über die Verbindung in der Lobby ein.
     * 
     * @param host
     *                Der Host in den eingeloggt werden möchte.
     * @param userName
     *                Benutzername.
     * @throws IOException
     *                 Wenn Verbindung nicht aufgebaut werden konnte
     */
    public void einloggenServer(final Host host, final String userName)
	    throws IOException {
	verbindung = new Verbindung(host.getHostIP(), host.getHostPort(), userName);
	// Set before the listeners are registered, so a callback that arrives right after registration
	// can't have its false overwritten.
	blockade = true;
	verbindung.addServerInfoListe(this);
	verbindung.addSpielerEreignis(this);
	// Polls every 100 ms; the caller stays blocked until neuerSpieler or serverWeg clears
	// blockade.
	while (blockade) {
	    try {
		Thread.sleep(100);
	    } catch (InterruptedException e) {
		Log
			.whitebox("ServerBrowser: InterruptedException in einloggenServer");
	    }
	}
	// Unregistered again so that later player or server events no longer change verbindungMoeglich
	// and blockade.
	verbindung.delServerInfoListe(this);
	verbindung.delSpielerEreignis(this);
	if (!verbindungMoeglich) {
	    // A refusing server is dropped from the list, which also notifies the views.
	    this.hostEntfernen(host);
	    for (IServerBrowserView listener : this.serverListener) {
		listener.fehler("Der Server lehnt die Verbindung ab");
	    }
	} else {
	    Lobby lobby = new Lobby(verbindung);
	    for (IServerBrowserView listener : this.serverListener) {
		listener.startClientLobby(lobby);
	    }
	}
    }

    /**
     * Fügt einen Beobachter zur Serverliste hinzu.
     *
     * @param beobachter
     *            Interface zur GUI
     */
    public void serverBrowserBeobachterAnmelden(
	    final IServerBrowserView beobachter) {
	this.serverListener.add(beobachter);
    }

    /**
     * Entfernt einen Beobachter aus der Liste.
     * 
     * @param beobachter
     *                Beobachter
     */
    public void serverBrowserBeobachterAbmelden(
	    final IServerBrowserView beobachter) {
	this.serverListener.remove(beobachter);
    }

    /**
     * Sagt allen Observern das sich die Liste geändert hat.
     */
    public void hostListenAenderungMitteilen() {
	for (IServerBrowserView view : this.serverListener) {
	    view.aktualisiereHostListe();
	}
    }

    /**
     * Fuegt einen Host zur Liste.
     * 
     * @param neuerHost
     *                Host, der eigefügt werden soll
     */
    public void hostHinzufuegen(final Host neuerHost) {
	for (Host h : this.hostListe) {
	    // A host equal to a stored one (same address, name and port) is ignored, and the views are
	    // not notified.
	    if (h.equals(neuerHost)) {
		return;
	    }
	}
	this.hostListe.add(neuerHost);
	this.hostListenAenderungMitteilen();
    }

    /**
     * Entfernt einen Host aus der Liste.
     * 
     * @param host
     *                Der Host, der entfernt werden soll
     */
    public void hostEntfernen(final Host host) {
	// indexOf uses Host.equals, so an equal but different object also removes the stored entry.
	final int pos = this.hostListe.indexOf(host);
	if (pos >= 0) {
	    this.hostListe.remove(pos);
	    this.hostListenAenderungMitteilen();
	}
    }

    /**
     * Liefert die interne Hostliste.
     * 
     * @return Konkrete Instanz der Hostlliste
     */
    public List<Host> getHostListe() {
	// Returns the live list, not a copy; Broadcasting.broadcastClient removes entries from it
	// directly.
	return this.hostListe;
    }

    /**
     * Liefert Lanbroadcasting.
     * 
     * @return serverBroadcasting
     */
    public Broadcasting getLanBroadcasting() {
	return this.lanBroadcasting;
    }

    @Override
    public void abmeldenSpieler(ISpieler spieler) {
    }

    @Override
    public void neuerSpieler(ISpieler spieler) {
	// Callback from the connection during einloggenServer: a new player means the login was
	// accepted.
	verbindungMoeglich = true;
	blockade = false;
    }

    @Override
    public void serverWeg(final String name) {
	// The server going away ends the wait as a refusal.
	verbindungMoeglich = false;
	blockade = false;
    }

    public Verbindung getVerbindung() {
	return verbindung;
    }
}
