package de.jalrivan.core.Serverbrowser;

/**
 * Interface, das Vorgaben bietet um Alarm bei veränderter Hostliste des Servers zu machen.
 * 
 */
public interface IHostListe {
	/**
	 * Aktualisiert die ServerHostliste.
	 */
	public void aktualisiereHostListe();
}
