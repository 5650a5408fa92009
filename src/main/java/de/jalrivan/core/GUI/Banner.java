/*
 * Shows a banner image fetched over HTTP and drawn at x=12 on a panel. The constructor starts a
 * java.util.Timer task that loads the image at once and then every 30 seconds. The first
 * paintComponent call also starts run() on a new thread, which does the same load once. Both paths
 * use the proxy host and port from Verbindung when a proxy address is set, store the result in the
 * shared banner field and request a repaint. On any exception they replace the image with a solid
 * 468x60 rectangle. getBannerWidth and getBannerHeight report the current image size so that a
 * container can size itself around it.
 */
package de.jalrivan.core.GUI;

import de.jalrivan.core.Netzwerk.Verbindung;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class Banner extends JPanel implements Runnable {

	private static String bannerURL = "http://www.spieleportal.example/banner.php";

	/**
	 * Wird von Timer- und Ladethread geschrieben und vom Event-Thread gelesen.
	 */
	private volatile BufferedImage banner = null;

	/**
	 * Starts true and is cleared on the first paint, so paintComponent starts run() on a thread
	 * only once per instance.
	 */
	private boolean threadjetzt = true;

	private JEditorPane editorpane = null;

	private Timer timer = null;

	public Banner() {

		banner = null;
		this.setBackground(new Color(0, 20, 126));

		//Bildupdate: 30 Sekunden; als Daemon haelt der Timer die JVM nicht am Leben
		timer = new Timer(true);
		TimerTask aufgabe = new TimerTask() {

			@Override
			public void run() {
				try{
					URL url = null;
					// With a proxy, the whole banner address becomes the file part of an http URL
					// aimed at the proxy host and port, so the request line carries the absolute
					// address, as HTTP proxies expect.
					if(Verbindung.getProxyIP() != null){
						// Bilder via Webproxy laden
						url = new URL("http", Verbindung.getProxyIP().getHostAddress(),Verbindung.getProxyPort(), bannerURL);
					}else{
						url = new URL(bannerURL);
					}
					// ImageIO.read returns null when no registered reader can decode the response;
					// paintComponent then draws nothing, because it checks banner for null.
					banner = ImageIO.read(url);
					repaint();
				}catch(Exception e) {
					// Erzeuge blaues 468x60 Bild
					banner = new BufferedImage(468, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
					Graphics g = banner.getGraphics();
					g.setColor(new Color(0, 20, 126));
					g.fillRect(0, 0, 468, 60);
					g.dispose();
				}
			}
		};
		// A delay of 0 runs the first load immediately on the timer thread, then repeats it every
		// 30000 ms.
		timer.schedule(aufgabe, 0,30000);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Painting starts the extra loader only on the first call; later calls draw the latest
		// image that either loader stored.
		if(threadjetzt)
		{
			// Thread um Banner einzulesen
			threadjetzt = false;
			new Thread(this).start();

		}else // Zeichne, wenns geht
		if(editorpane == null && banner != null)
			g.drawImage(banner, 12, 0, null);
	}

	// Preferred Size fuer Layoutmanager
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(492, 92);
	}

	/**
	 * Editor pane width comes first, then image width; before any image has been stored, 485 is
	 * returned.
	 */
	public int getBannerWidth() {
		if(editorpane != null)
			return editorpane.getWidth();
		if(banner != null)
			return banner.getWidth();
		return 485;
	}

	/**
	 * Image height plus 5 pixels, e.g. a 468x60 banner gives 65; 100 before any image exists.
	 */
	public int getBannerHeight() {
		if(editorpane != null)
			return editorpane.getHeight();
		if(banner != null)
			return banner.getHeight() + 5;
		return 100;
	}


	// Liest Banner (wenn moeglich) per HTTP ein. Wenn es nicht klappt, wird ein blaues Rechteck erzeugt
	public void run() {
		System.out.println("*** rufe run auf ***");
		try{
			URL url = null;
			if(Verbindung.getProxyIP() != null){
				// Bilder via Webproxy laden
				url = new URL("http", Verbindung.getProxyIP().getHostAddress(),Verbindung.getProxyPort(), bannerURL);
			}else{
				url = new URL(bannerURL);
			}
			banner = ImageIO.read(url);
			repaint();
		}catch(Exception e) {
			// Erzeuge blaues 468x60 Bild
			banner = new BufferedImage(468, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
			Graphics g = banner.getGraphics();
			g.setColor(new Color(0, 20, 126));
			g.fillRect(0, 0, 468, 60);
			g.dispose();
		}
	}
}
