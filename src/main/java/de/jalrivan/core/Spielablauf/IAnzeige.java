/*
 * Display surface driven by the game flow: it swaps the visible panel, attaches and detaches input
 * listeners for the running game, moves focus between game and chat, and receives the
 * end-of-sequence call.
 */
package de.jalrivan.core.Spielablauf;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public interface IAnzeige {
    void setAnzeige(JPanel panel);
    void addKeyListener(KeyListener kl);
    void addMouseListener(MouseListener ml);
    void addMouseMotionListener(MouseMotionListener ml);
    void removeKeyListener(KeyListener kl);
    void removeMouseListener(MouseListener ml);
    void removeMouseMotionListener(MouseMotionListener ml);

    void setSpielFokus();

    void setChatFokus();

    void spielEnde(Spielablauf ablauf);
}
