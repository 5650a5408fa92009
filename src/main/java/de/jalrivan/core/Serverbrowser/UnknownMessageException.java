/*
 * Signals that a received datagram is neither a well-formed server message nor a client message.
 */
package de.jalrivan.core.Serverbrowser;

/**
 * Zeigt an, dass die empfangene Nachricht nicht geparst werden konnte.
 */
public class UnknownMessageException extends Throwable {

    @Override
    public String getMessage() {
      return "Die empfangene Nachricht konnte nicht geparst werden\n";
    }
}
