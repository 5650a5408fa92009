/*
 * Host list view operations: add a host, start an own server, or log in by host name and port.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Serverbrowser.Host;

public interface IGuiHostListe {

	public void hostHinzufuegen(Host host);

	public void eigenenServerStarten();

	public void einloggenServer(String host, int port);

}
