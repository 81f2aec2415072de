/*
 * Integer identifiers for console size choices, with consecutive values starting at CONSOLE_80_25.
 */
package com.norberen.eclipse.core.preferences;

/**
 * Preference constants.
 */
public interface IPreferencesConstants 
{
	
	// Console sizes
	
	public static final int CONSOLE_80_25	 = 150;
	public static final int CONSOLE_80_43	 = 151;
	public static final int CONSOLE_80_50	 = 152;
	public static final int CONSOLE_USER	 = 153;
}
