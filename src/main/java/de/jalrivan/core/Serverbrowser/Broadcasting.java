/*
 * Discovers game servers on the local network over UDP port 6666. A receive thread parses incoming
 * datagrams with filterPacket, hands server announcements to the ServerBrowser's host list and,
 * while this side hosts a server, answers client queries by calling broadcastServer.
 * broadcastClient clears the automatically found hosts and sends a query so that running servers
 * announce themselves again. setServerDaten must be called before setServerOnline(true) so that
 * replies carry the right name and port. The flags empfangend and serverOnline are shared between
 * the caller's thread and the receive thread.
 */
package de.jalrivan.core.Serverbrowser;

import de.jalrivan.core.Tools.Konfiguration;
import de.jalrivan.core.Tools.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Broadcastet Servernamen in einem Netzwerk und empfängt die Broadcasts um sie
 * intern in eine Liste zu packen.
 */
public class Broadcasting {
    /**
     * Referenz auf den Server Browser.
     */
    private ServerBrowser serverBrowser;
    /**
     * Server ein / ausgeschaltet.
     */
    private volatile boolean serverOnline;
    /**
     * Gibt an ob der Empfangen Thread laufen soll.
     */
    private volatile boolean empfangend;
    /**
     * Der Servername.
     */
    private String hostName;
    /**
     * Der Hostport.
     */
    private int hostPort;

    /**
     * Konstruktor.
     * 
     * @param serverBrowser
     *                Referenz auf den Server Browser.
     */
    public Broadcasting(final ServerBrowser serverBrowser) {
	this.serverBrowser = serverBrowser;
    }

    /**
     * Aktiviert den Empfang von Broadcastnachrichten im lokalen Netzwerk.
     */
    public final void broadcastsempfangStarten() {
	// Set before the thread starts so the loop condition is already true on its first check.
	this.empfangend = true;
	new Thread() {
	    Host nachricht = null;

	    @Override
	    public void run() {
		super.run();
		DatagramSocket socket = null;
		try {
		    Log
			    .out("ServerBrowser:Broadcasts werden empfangen");
		    socket = new MulticastSocket(6666);

		    // The flag is only checked after receive returns, so after broadcastsempfangBeenden
		    // the thread ends once the next datagram arrives.
		    while (empfangend) {
			// A fresh 256-byte buffer each round: longer datagrams are cut to 256 bytes, and
			// shorter ones leave zero bytes at the end that become part of the decoded string.
			byte[] buf = new byte[256];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			socket.receive(packet); // blockt bis UDP Paket
			// empfangen wurde
			try {
			    // The whole buffer is decoded, trailing zero bytes included; the closing '#' of
			    // server messages keeps them out of the port field (see filterPacket).
			    nachricht = filterPacket(new String(packet.getData()));
			} catch (UnknownMessageException e) {
			    Log
				    .out("Empfangene UDP-Nachricht konnte nicht geparst werden");
			    continue;
			} catch (UnknownHostException e) {
			    Log.out("Ungültige BroadcastIP");
			    Log.debug(e);
			    continue;
			}
			// filterPacket returns null only for a "client" message, because any other input
			// either yields a host or throws.
			if (nachricht != null) { // Nur wenn ServerBroadcast
			    // -> hinzufuegen.
			    Log.debug("ServerBrowser: Broadcasting->ServerBroadcast empfangen");
			    serverBrowser.hostHinzufuegen(nachricht);
			} else {
			    if (serverOnline) { // Nur wenn ClientBroadcast
				// -> mit eigenem Serverbroadcast antworten.
				Log.debug("ServerBrowser: Broadcasting->ClientBroadcast empfangen");
				// Answers a client query with this server's own announcement.
				broadcastServer();
			    }
			}

		    }
		} catch (UnknownHostException e) {
		    Log.out("Ungültige BroadcastIP");
		    Log.debug(e);
		} catch (IOException e) {
		    Log.out("I/O Exception");
		    Log.debug(e);
		} finally {
		    // Gibt Port 6666 wieder frei, wenn der Empfang endet.
		    if (socket != null) {
			socket.close();
		    }
		}
	    }
	}.start();
    }

    /**
     * Deaktiviert den Broadcast Empfang.
     */
    public final void broadcastsempfangBeenden() {
	this.empfangend = false;
    }

    /**
     * Sucht nach 'Server#...' oder 'Client#'.
     * 
     * @param nutzdaten
     *                Daten die gesucht werden sollen.
     * @return der empfangene Host bei einem Serverbroadcast, sonst null
     * @throws UnknownHostException
     *                 Wenn die Ungültige IP im UPD Datenpaket gefunden
     *                 wird
     * @throws UnknownMessageException
     *                 wenn die empfangene Nachricht nicht geparst werden
     *                 kann
     */
    public static Host filterPacket(final String nutzdaten)
	    throws UnknownHostException, UnknownMessageException {
	String[] teile = nutzdaten.split("#");
	Host host = null;
	if (teile[0].equalsIgnoreCase("server") || teile[0].equalsIgnoreCase("client")) {
	    if (teile[0].equalsIgnoreCase("server")) {
		// A server message needs type, name, address and port, so fewer than four parts is
		// rejected.
		if (teile.length < 4) {
		    throw new UnknownMessageException();
		}
		int port;
		try {
		    port = Integer.parseInt(teile[3]);
		} catch (NumberFormatException e) {
		    throw new UnknownMessageException();
		}
		// The Host constructor resolves the address and may throw UnknownHostException, which is
		// passed on to the caller.
		host = new Host(false, teile[1], teile[2], port);
	    }
	    if (teile[0].equalsIgnoreCase("client")) {
		host = null;
	    }
	} else {
	    throw new UnknownMessageException();
	}
	return host;
    }

    /**
     * Verteilt den Namen und die Adresse des aktuellen Servers.
     */
    public final void broadcastServer() {
	try {
	    // This is the format filterPacket reads back: type, name, local address, port, and a
	    // closing '#' that separates the port from any padding at the receiver.
	    String text = "server#" + hostName + "#"
		    + InetAddress.getLocalHost().getHostAddress() + "#" + hostPort + "#";
	    byte[] buf = text.getBytes();
	    List<DatagramPacket> pakete = new ArrayList<DatagramPacket>();
	    String ziel = broadcastIP();
	    pakete.add(new DatagramPacket(buf, buf.length, InetAddress
		    .getByName(ziel), 6666));
	    Log.out("ServerBrowser: Aktueller Server wird auf IP:" + ziel + " Gebroadcastet");
	    // Das Socket wird am Ende des Blocks geschlossen, auch nach einem Fehler.
	    try (DatagramSocket socket = new DatagramSocket()) {
		socket.setBroadcast(true);
		// Sends only when the current connection's getSperrGrund() is empty; otherwise nothing
		// goes out. A missing connection or any other failure is caught below and only logged.
		if(this.serverBrowser.getVerbindung().getSperrGrund().equals("")){
		    for (DatagramPacket packet : pakete) {
			socket.send(packet);
		    }
		}
	    }
	} catch (Exception e) {
	    Log.out("Serverbroadcast fehlgeschlagen");
	    Log.debug(e);
	}
    }

    /**
     * Verteilt eine Broadcastnachricht um zu Testen welche Server nicht mehr online sind.
     */
    public final void broadcastClient() {
	// Every host not added by hand is dropped first, so only servers that answer this query
	// reappear through the receive loop. The removal itself does not notify the views.
	List<Host> nichtAktivieren = new LinkedList<Host>();
	for (Host host : this.serverBrowser.getHostListe()) {
	    if (!host.isVonHandEingefuegt()) {
		nichtAktivieren.add(host);
	    }
	}
	this.serverBrowser.getHostListe().removeAll(nichtAktivieren);
	try {
	    // Receivers' filterPacket treats this as a client query and returns null for it.
	    String text = "client#";
	    byte[] buf = text.getBytes();
	    List<DatagramPacket> pakete = new ArrayList<DatagramPacket>();
	    String ziel = broadcastIP();
	    pakete.add(new DatagramPacket(buf, buf.length, InetAddress
		    .getByName(ziel), 6666));
	    Log.out("ServerBrowser: Aktueller Client wird auf IP:" + ziel + " Gebroadcastet");
	    try (DatagramSocket socket = new DatagramSocket()) {
		socket.setBroadcast(true);
		for (DatagramPacket packet : pakete) {
		    socket.send(packet);
		}
	    }
	} catch (Exception e) {
	    Log.out("Clientbroadcast fehlgeschlagen");
	    Log.debug(e);
	}

    }

    /**
     * Zieladresse der Broadcasts aus der Einstellung BroadcastIP.
     * 
     * @return die eingestellte Adresse, sonst 255.255.255.255
     */
    private static String broadcastIP() {
	String ip = Konfiguration.getInstanz().getWert("BroadcastIP");
	return (ip == null) ? "255.255.255.255" : ip;
    }

    public final void setServerDaten(String servername, int port) {
	this.hostName = servername;
	this.hostPort = port;
    }

    public void setServerOnline(boolean status) {
	this.serverOnline = status;
    }
}
