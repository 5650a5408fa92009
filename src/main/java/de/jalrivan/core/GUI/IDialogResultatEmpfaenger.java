/*
 * Callback through which a dialog hands its result to a receiver as a single string.
 */
package de.jalrivan.core.GUI;

public interface IDialogResultatEmpfaenger {
	public void verarbeiteDialogResultat(String resultat);
}
