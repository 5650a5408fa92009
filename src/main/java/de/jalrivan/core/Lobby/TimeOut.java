/*
 * Background thread that Lobby creates, which starts itself at once. Type s sends the plugin list,
 * counts down with a chat line each second, then announces the end and calls timeout. Type w
 * sleeps five seconds and sends the lobby back to the server browser. Interrupting a countdown
 * skips the final timeout call.
 */
package de.jalrivan.core.Lobby;

/**
 * Thread fuer einen Timeout: zaehlt vor dem Spielstart herunter oder wartet
 * nach einem Verbindungsverlust, bevor zum Serverbrowser zurueckgekehrt wird.
 *
 */
class TimeOut extends Thread {

    /**
     * Countdown length in seconds, shared by all instances because it is static.
     */
    private static int zeit = 5;
    private String typ = null;
    private ITimeOut lobby = null;

    /**
     * Konstruktor.
	 *
     * @param typ	"s" für Spielstart, "w" für Warten
     */
    public TimeOut(ITimeOut lobby, String typ) {
		// Both fields are set before start, so run already sees them.
		this.typ = typ;
		this.lobby = lobby;
		start();
    }

    /**
     * Ruft je nach Typ die passende Methode auf.
     */
    public void run() {
		if (typ.equals("s")) {
	    	spielStarten();
		} else if (typ.equals("w")) {
	    	warteThread();
		}
    }

    /**
     * Wartet fuenf Sekunden und kehrt dann zum Serverbrowser zurueck.
     */
    private void warteThread() {
		try {
	    	Thread.sleep(5000);
		} catch (Exception e) {
	    	lobby.zurueckZumServerbrowser();
	    	interrupt();
	    	return;
		}
		lobby.zurueckZumServerbrowser();
		interrupt();
    }

    /**
     * Zählt die Timeoutzeit herunter.
     */
    private void spielStarten() {
		lobby.pluginListeSchicken();
		boolean ok = true;
		// An interrupt makes sleep throw. Setting the flag again in the catch makes every later
		// sleep throw at once, so the remaining steps pass without chat lines and ok stays false.
		for (int i = zeit; i > 0; i--) {
	    	try {
				Thread.sleep(1000);
				lobby.chatten("(Timeout) Noch " + i + " Sekunden!");
	    	} catch (Exception e) {
				interrupt();
				ok = false;
	    	}
		}
		if (ok) {
	    	lobby.chatten("(TimeOut) Zeit abgelaufen!");
	    	lobby.timeout();
		}
    }
}
