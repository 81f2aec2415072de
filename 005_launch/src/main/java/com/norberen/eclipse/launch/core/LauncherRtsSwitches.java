package com.norberen.eclipse.launch.core;

import com.norberen.eclipse.project.rtc.RtsSwitches;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * 
 * Responsible for retrieving and storing run time switches for the COBOL launch
 * configurations.
 * 
 */
public class LauncherRtsSwitches extends RtsSwitches
{
    /**
     * Attribute name used for storing modified run time switches values in the
     * launch configuration.
     */
    private static final String RTS_SWITCHES_KEY = "rts-switches"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see com.norberen.eclipse.project.rtc.RtsSwitches#storeConfiguration(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void storeConfiguration(ILaunchConfigurationWorkingCopy launchConfiguration)
    {
        // Only switches that differ from their defaults are stored, so the default array must be
        // at least as long as the current one.
        final byte[] switchBits = getSwitches();
        final byte[] defaultSwitchBits = getDefaultSwitches();
        final Map result = new HashMap();
        
        // compare the current switch bits with the default switch bits and determine
        // which were added or removed
        for (int i = 0; i < switchBits.length; ++i) {
            byte bits = switchBits[i];
            byte defaultBits = defaultSwitchBits[i];
            if (bits == defaultBits) {
                continue;
            }            
            
            // Each differing bit is stored under the letter 'A' plus the byte index, followed by
            // the bit index; for example bit 3 of byte 1 gives key "B3", with value "on" or "OFF".
            for (int j = 0; j < Byte.SIZE; ++j) {
                if ((bits & 1) != (defaultBits & 1)) {
                    String key = new StringBuffer(Character.toString((char)('A' + i))).append(j).toString();
                    String value = ((bits & 1) != 0) ? "on" : "OFF"; //$NON-NLS-2$ //$NON-NLS-1$
                    result.put(key, value);
                }
                // Shifting both values brings the next bit into position 0; the byte widens to int
                // with sign fill, but only bit 0 is ever read.
                bits >>>= 1;
                defaultBits >>>= 1;
            }
        }
                
        launchConfiguration.setAttribute(RTS_SWITCHES_KEY,result);
    }

    /* (non-Javadoc)
     * @see com.norberen.eclipse.project.rtc.RtsSwitches#loadConfiguration(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public void loadConfiguration(ILaunchConfiguration launchConfiguration) throws CoreException
    {
        // Only stored switches are applied, so every other switch keeps its current value; any
        // value other than "on" clears the switch, and a key whose tail is not a number throws
        // NumberFormatException.
        Map storedKeys = launchConfiguration.getAttribute(RTS_SWITCHES_KEY,new HashMap());
        Iterator iter = storedKeys.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            String value = (String)storedKeys.get(key);
            boolean isSelected = value.equals("on"); //$NON-NLS-1$
            setSwitch(key.charAt(0),Integer.parseInt(key.substring(1)),isSelected);
        }
    }

}
