/*
 * Fixed 640×480 black panel that shows one bold white line of text, used between games, at the end
 * of the sequence and after a lost connection.
 */
package de.jalrivan.core.Spielablauf;

import de.jalrivan.core.GUI.ITextKonstanten;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Zwischenanzeige, die zum Beispiel nach einem beendeten Spiel dargestellt wird
 */
public class Zwischenanzeige extends JPanel implements ITextKonstanten {
    @Override
    public final Dimension getPreferredSize() {
        // The override is final, so the panel always reports this size to layouts.
        return new Dimension(640, 480);
    }

    public Zwischenanzeige(String ausgabe) {
        super();
        this.setBackground(Color.black);
        // With a null layout the label's bounds are absolute.
        this.setLayout(null);

        JLabel jl = new JLabel(ausgabe);
        jl.setFont(new Font("Arial", Font.BOLD, 20));
        jl.setForeground(Color.white);
        // The label sits at x 30, y 150 and is 500 pixels wide, so a longer text does not fit on
        // the line.
        jl.setBounds(new Rectangle(30, 150, 500, 100));
        this.add(jl, null);

        this.setPreferredSize(new Dimension(640, 480));
        this.setSize(new Dimension(640, 480));

        // validate lays out the panel once before it is shown.
        this.validate();
    }
}
