/*
 * Player view with ID, name, colour and an incrementable win counter.
 */
package de.jalrivan.core.Netzwerk;

import java.awt.Color;

public interface ISpieler {

    int getID();

    String getName();

    Color getFarbe();

    void addiereSieg();

    int getSiege();
}
