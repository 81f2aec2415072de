package com.norberen.eclipse.project.rtc;

import com.norberen.eclipse.core.MfCoreException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Manages the Cobol switches.
 * 
 */
public class CobolSwitches {

    /**
     * 64 switches, numbered 0 to 63, stored one bit each in the 8-byte array.
     */
    public static final int MAX_COBOL_SWITCH = 63;

    public static final int MIN_COBOL_SWITCH = 0;

    private byte[] _switchBits = new byte[8];

    /**
     * Validates a switch
     * 
     * @throws MfCoreException if the switch is invalid
     */
    private void validateSwitch(int switchNum) throws MfCoreException {
        // Out-of-range numbers throw before any array access.
        if (switchNum < MIN_COBOL_SWITCH || switchNum > MAX_COBOL_SWITCH) {
            Status status =
                new Status(
                    IStatus.ERROR,
                    "com.norberen.eclipse.core", //$NON-NLS-1$
                    11,
                    "", //$NON-NLS-1$
                    null);
            throw new MfCoreException(status);
        }
    }

    /** getSwitch returns specified COBOL switch */
    public boolean getSwitch(int switchNo) throws MfCoreException {
        validateSwitch(switchNo);
        // Switch n lives in byte n/8 at bit n%8, so switch 13 is byte 1 with mask 0x20.
        byte byteNo = (byte)(switchNo >>> 3);
        byte bitNo = (byte)(switchNo & 7);
        byte bit = (byte) (0x01 << bitNo);
        if ((_switchBits[byteNo] & bit) != 0) {
            return true;
        }
        return false;
    }

    /** getSwitches returns byte array of COBOL switches */
    public byte[] getSwitches() {
        // Returns the live array, so changes made through it alter this object's switches.
        return _switchBits;
    }

    /** needSerialising returns boolean whether to save in project file */
    public boolean needSerialising() {
        // Returns true if any switch is on; with all switches off there is nothing to save.
        for (int i = 0; i < _switchBits.length; i++) {
            if (_switchBits[i] != 0) {
                return true;
            }
        }
        return false;
    }

    /** setSwitch sets a COBOL switch */
    public void setSwitch(int switchNo) throws MfCoreException {
        validateSwitch(switchNo);
        setSwitch(switchNo, true);
    }

    /**
     * setSwitch sets a COBOL switch
     * 
     * @param switchNo Number of switch.
     * @param setSwitch Boolean to set or unset the switch.
     * @throws MfCoreException.
     */
    public void setSwitch(int switchNo, boolean setSwitch) throws MfCoreException {
        validateSwitch(switchNo);
        byte byteNo = (byte)(switchNo >>> 3);
        byte bitNo = (byte)(switchNo & 7);
        byte bit = (byte) (0x01 << bitNo);
        if (setSwitch) {
            _switchBits[byteNo] |= bit;
        }
        else {
            _switchBits[byteNo] &= ~bit;
        }
    }

    /** setSwitches sets the byte array of COBOL switches */
    public void setSwitches(byte[] switchBits) {
        // Stores the array as given. The get and set methods index bytes 0 to 7, so it needs at
        // least 8 bytes.
        _switchBits = switchBits;
    }

    /** unsetSwitch unsets a COBOL switch */
    public void unsetSwitch(int switchNum) throws MfCoreException {
        validateSwitch(switchNum);
        setSwitch(switchNum, false);
    }
}
