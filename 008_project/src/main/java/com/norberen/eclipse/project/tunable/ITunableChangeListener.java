/*
 * Receives a tunable after its value changes, with the old and new values as text.
 */
package com.norberen.eclipse.project.tunable;

public interface ITunableChangeListener {
	public void tunableChanged(ITunable tun, String oldValue, String newValue);
}
