/*
 * Base class for preference items that keeps the store key each item reads and writes.
 */
package com.norberen.eclipse.core.preferences;

public abstract class AbstractPreferenceItem implements IPreferenceItem
{
	private String preferenceKey;

	public AbstractPreferenceItem(String preferenceKey)
	{
		this.preferenceKey = preferenceKey;
	}
	
	public String getPreferenceKey()
	{
		return preferenceKey;
	}	
}
