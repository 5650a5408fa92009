/*
 * Holds one server entry of the browser: its name, resolved IP address, port and whether it was
 * entered by hand. Entries found by broadcast are created by filterPacket with the flag false, and
 * broadcastClient keeps only entries with the flag true when it clears the list. equals compares
 * address, name and port, and ServerBrowser relies on it to skip duplicates and to find entries to
 * remove.
 */
package de.jalrivan.core.Serverbrowser;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Ein Host.
 */
public class Host {
    /** Die IP Adresse des Servers. */
    private InetAddress hostIP;
    /** Der Servername. */
    private String hostName;
    /** Der Port des Servers. */
    private int hostPort;
    /** Host von Hand in die Liste eingefügt ?. */
    private boolean vonHandEingefuegt;

    /**
     * Konstruktor.
     * 
     * @param handEingefuegt
     *                Ein von Hand in die Liste eingefügter Host wird immer
     *                angezeigt
     * @param serverName
     *                Name des Servers.
     * @param serverIP
     *                IP des Servers.
     * @param port
     *                Der Port auf dem der Server zu erreichen ist.
     * @throws UnknownHostException
     *                 Wenn Ip Adresse ungültig ist.
     */
    public Host(final boolean handEingefuegt, final String serverName,
	    final String serverIP, final int port) throws UnknownHostException {
	this.vonHandEingefuegt = handEingefuegt;
	this.hostName = serverName;
	// getByName throws UnknownHostException for an address that can't be resolved, so no Host is
	// ever built from an invalid address string.
	this.hostIP = InetAddress.getByName(serverIP);
	this.hostPort = port;
    }

    /**
     * Konstruktor.
     * 
     * @param name
     *                Servername.
     * @param ip
     *                IP des Servers.
     * @param port
     *                Der Port auf dem der Server zu erreichen ist.
     */
    public Host(final String name, final InetAddress ip, final int port) {
	// The hand-entered flag keeps its default of false here, so broadcastClient would drop such an
	// entry.
	this.hostName = name;
	this.hostIP = ip;
	this.hostPort = port;
    }

    /**
     * @return IP des Servers.
     */
    public final InetAddress getHostIP() {
	return hostIP;
    }

    /**
     * @param hostIP
     *                IP des Servers.
     */
    public final void setHostIP(final InetAddress hostIP) {
	this.hostIP = hostIP;
    }

	/**
	 * @return Name des Servers.
	 */
    public final String getHostName() {
	return hostName;
    }

    /**
     * @param hostName
     *                Name des Servers.
     */
    public final void setHostName(final String hostName) {
	this.hostName = hostName;
    }

    /**
     * @return Port des Servers.
     */
    public final int getHostPort() {
	return hostPort;
    }

    /**
     * @param hostPort
     *                Port des Servers.
     */
    public final void setHostPort(final int hostPort) {
	this.hostPort = hostPort;
    }

    /**
     * @return true- Doubletten sind gleich sonst false.
     */
    @Override
    public boolean equals(final Object obj) {
	if (obj instanceof Host) {
	    Host neuerHost = (Host) obj;
	    // Relies on hostIP and hostName being non-null on this object. vonHandEingefuegt is not
	    // compared, so a hand-entered entry and a broadcast entry with the same data count as
	    // equal.
	    if (this.hostIP.equals(neuerHost.getHostIP())
		    && this.hostName.equals(neuerHost.getHostName())
		    && this.hostPort == neuerHost.getHostPort()) {
		return true;
	    }
	}
	return false;
    }

    @Override
    public String toString() {
	// The name alone is what appears wherever a host is turned into text.
	return this.hostName;
    }

    @Override
    public int hashCode() {
	return super.hashCode();
    }

    public boolean isVonHandEingefuegt() {
	return vonHandEingefuegt;
    }
}
