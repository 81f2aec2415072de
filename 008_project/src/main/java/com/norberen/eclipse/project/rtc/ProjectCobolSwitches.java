/*
 * Writes each set COBOL switch to a project serialiser as its own element, giving its switch
 * number and an on state; clear switches write nothing.
 */
package com.norberen.eclipse.project.rtc;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 * Project-specific implementation of the Cobol Switches.
 * 
 */
public class ProjectCobolSwitches extends CobolSwitches implements IProjectSerialiseElement {

    /** serialize method */
    public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException {
        // bitNo numbers switches across all bytes, so bit 2 of byte 1 is switch 10.
        int bitNo = 0;
        for (int byteNo = 0; byteNo < getSwitches().length; byteNo++) {
            byte bits = getSwitches()[byteNo];
            // A zero byte holds no set switch, so eight numbers are skipped at once.
            if (bits == 0) {
                bitNo += 8;
                continue;
            }
            for (int i = 0; i < 8; i++) {
                if ((bits & 1) != 0) {
                    projectSerialiser.startElement(this, 18);
                    projectSerialiser.elementAttr(this, 7, String.valueOf(bitNo));
                    projectSerialiser.elementAttr(this, 2, RtsConstants.ON);
                    projectSerialiser.endElement(this, 18);
                }
                // Shifting right brings the next higher switch into bit 0 for the following pass.
                bits = (byte)(bits >>> 1);
                bitNo += 1;
            }
        }
    }
}
