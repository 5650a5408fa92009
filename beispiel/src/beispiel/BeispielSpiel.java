/*
 * Beispiel fuer ein Spiel-Plugin (kein Teil der Plattform): es nutzt jede Methode von IPlugin und
 * IKommunikator. Ein Label zeigt, was von den anderen Spielern ankommt, zwei Knoepfe verlassen das
 * Spiel mit Sieg oder Niederlage. Tastendruecke und Mausklicks gehen als Ereignis an die anderen.
 */
package beispiel;

import de.jalrivan.core.Netzwerk.ISpieler;
import de.jalrivan.core.Plugins.IKommunikator;
import de.jalrivan.core.Plugins.IPlugin;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BeispielSpiel implements IPlugin {

    private IKommunikator kommunikator;

    private JLabel anzeige;

    public JPanel init(boolean istHost, IKommunikator kommunikator, List<ISpieler> mitspielerliste,
            ISpieler eigenerSpieler) {
        this.kommunikator = kommunikator;
        JPanel panel = new JPanel();
        anzeige = new JLabel("Beispiel: " + eigenerSpieler.getName() + " mit "
                + mitspielerliste.size() + " Spielern" + (istHost ? " (Host)" : ""));
        panel.add(anzeige);
        panel.add(knopf("Gewinnen", true));
        panel.add(knopf("Verlieren", false));
        return panel;
    }

    private JButton knopf(String text, final boolean sieg) {
        JButton knopf = new JButton(text);
        // Die Tasten sollen beim Spielfenster bleiben, das sie an das Plugin weiterleitet
        knopf.setFocusable(false);
        knopf.addActionListener(e -> {
            kommunikator.stopSound("start");
            kommunikator.spielVerlassen(sieg);
        });
        return knopf;
    }

    public Object getSpielObjekt() {
        // Sound laedt ueber die Klasse dieses Objekts aus dem eigenen Jar
        return this;
    }

    public void start() {
        kommunikator.addSound("start", "start.wav", false);
        kommunikator.playSound("start");
        kommunikator.log("Spiel gestartet");
    }

    public void empfangeKeyEvent(KeyEvent event) {
        sende("Taste", KeyEvent.getKeyText(event.getKeyCode()));
    }

    public void empfangeMouseEvent(MouseEvent event) {
        // Mausbewegungen kommen auch hier an, gesendet werden nur Klicks
        if (event.getID() == MouseEvent.MOUSE_CLICKED) {
            sende("Klick", event.getX() + "," + event.getY());
        }
    }

    private void sende(String art, String wert) {
        Map<String, String> daten = new HashMap<String, String>();
        daten.put(art, wert);
        kommunikator.sende(daten);
    }

    public void empfangeExternesEvent(Map<String, String> daten) {
        anzeige.setText("Empfangen: " + daten);
    }

    public void spielerVerlaesstSpiel(ISpieler spieler) {
        anzeige.setText(spieler.getName() + " hat das Spiel verlassen");
    }
}
