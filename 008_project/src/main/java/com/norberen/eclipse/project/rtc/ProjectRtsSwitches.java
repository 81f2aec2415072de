/*
 * Serialises only the RTS switches whose current bit differs from the default set, one element per
 * differing switch. Each element records the switch letter, the on or off state and the bit number
 * within that letter's byte, so switches that all match the defaults write nothing.
 */
package com.norberen.eclipse.project.rtc;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 * Project-specific implementation of the RTS Switches.
 * 
 */
public class ProjectRtsSwitches extends RtsSwitches implements IProjectSerialiseElement {

    /** serialize method */
    public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException {
        for (int byteNo = 0; byteNo < getSwitches().length; byteNo++) {
            byte bits = getSwitches()[byteNo];
            byte defaultBits = getDefaultSwitches()[byteNo];
            // Equal bytes mean all eight switches for this letter are at their defaults.
            if(bits == defaultBits){
            	continue;
            }
            for (int i = 0; i < 8; i++) {
            	// Matching bits are skipped, but both copies still shift so their bit 0 stays
            	// aligned with i.
            	if((bits & 1) == (defaultBits & 1)){
            		bits = (byte)(bits >>> 1);
            		defaultBits = (byte)(defaultBits >>> 1);
            		continue;
            	}
                projectSerialiser.startElement(this, 19);
                // Byte 0 maps to 'A' (0x41), so byte 5, bit 3 is written as letter F with number
                // 3.
                projectSerialiser.elementAttr(this, 0, Character.toString((char)(0x41 + byteNo)));
                projectSerialiser.elementAttr(this, 2, 
                        ((bits & 1) != 0) ? RtsConstants.ON : RtsConstants.OFF);
                projectSerialiser.elementAttr(this, 8, String.valueOf(i));
                projectSerialiser.endElement(this, 19);
                bits = (byte)(bits >>> 1);
                defaultBits = (byte)(defaultBits >>> 1);
            }
        }
    }
}
