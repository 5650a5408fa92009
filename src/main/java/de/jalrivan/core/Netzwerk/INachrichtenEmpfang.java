/*
 * Callback that is handed one received Nachricht per call.
 */
package de.jalrivan.core.Netzwerk;

public interface INachrichtenEmpfang {

    void neueNachricht(Nachricht n);
}
