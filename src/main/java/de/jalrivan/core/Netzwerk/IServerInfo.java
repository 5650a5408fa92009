/*
 * Callback for when a server is gone, with an info text.
 */
package de.jalrivan.core.Netzwerk;

public interface IServerInfo {

    void serverWeg(String infoText);
}
