/*
 * Stores COBOL switch settings in a launch configuration as a map from switch number to "on",
 * built from the inherited switch bytes, and loads them back through setSwitch.
 */
package com.norberen.eclipse.launch.core;

import com.norberen.eclipse.project.rtc.CobolSwitches;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class LauncherCobolSwitches extends CobolSwitches {
	
	public static final String COBOL_SWITCHES_KEY = "cobol-switches";
	
	/** 
	 * Stores the numbers of the switches that are on in the launch configuration.
	 */
	public void storeConfiguration(ILaunchConfigurationWorkingCopy launchConfiguration) {
		Map result = new HashMap();
		// Numbering runs through the bytes lowest bit first, so bit j of byte i is switch 8*i+j;
		// for example, byte 1 holding 0x05 stores keys "8" and "10".
		int switchNo = 0;
		for (int i = 0; i < getSwitches().length; i++) {
			byte bits;
			if ((bits = getSwitches()[i]) != 0) {
				for (int j = 0; j < 8; j++) {
					if ((bits & 1) != 0) {
						String key = String.valueOf(switchNo);
						String value = "on";
						result.put(key, value);
					}
					// next bit 
					bits >>>= 1;
					switchNo++;
				}
			} else {
				// A zero byte still advances the count by eight, so later bytes keep their switch
				// numbers.
				switchNo += 8;
			}
		}
		launchConfiguration.setAttribute(COBOL_SWITCHES_KEY, result);
	}
	
	/**
	 * Sets the switches stored in the launch configuration.
	 */
	public void loadConfiguration(ILaunchConfiguration launchConfiguration) throws CoreException {
		// An absent attribute yields an empty map, which leaves every switch as it was.
		Map storedKeys = launchConfiguration.getAttribute(COBOL_SWITCHES_KEY, new HashMap());
		Iterator iter = storedKeys.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) storedKeys.get(key);
			// Any value other than "on" clears the switch, and keys missing from the map are not
			// touched.
			boolean isSelected = value.equals("on");
			setSwitch(Integer.parseInt(key), isSelected);
		}
	}
}
