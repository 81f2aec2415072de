package com.norberen.eclipse.core.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Provides support for a single Preference Item (which may be managed by a UI control
 * on a PreferencePage.
 */
public interface IPreferenceItem
{
	/**
	 * Loads the item from the persistent store
	 */
	public void load(IPreferenceStore store);
	
	/**
	 * Loads the item defaults into the UI and internal data object (NOT into the persistent store)
	 */
	public void loadDefaults(IPreferenceStore store);
	
	/**
	 * Saves the item's value to the persistent store
	 */
	public void save(IPreferenceStore store);
}
