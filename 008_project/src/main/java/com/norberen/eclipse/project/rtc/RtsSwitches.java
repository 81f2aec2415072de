package com.norberen.eclipse.project.rtc;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.PluginLog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Manages the RTS switches.
 * 
 */
public class RtsSwitches {

    /* RTS switch constants */
    public static final int MAX_RTS_SWITCH_INDEX = 7;

    public static final int MIN_RTS_SWITCH_INDEX = 0;

    /**
     * One byte per letter A to Z; bit n holds switch number n, 0 to 7.
     */
    private static int      RTS_SWITCH_COUNT     = 26;

    private byte[]          _defaultSwitchBits   = new byte[RTS_SWITCH_COUNT];

    private byte[]          _switchBits          = new byte[RTS_SWITCH_COUNT];

    /** Constructor initialises a set of default RTS switches */
    public RtsSwitches() {
        initializeDefault();
    }

    /**
     * Initializes a set of default RTS switches.
     * <p>
     * The default switches are F0 & O0 .
     */
    protected void initializeDefault() {
        try {
            internalSetSwitch(_defaultSwitchBits, 'F', 0, true);
            internalSetSwitch(_defaultSwitchBits, 'O', 0, true);
        	// The current switches are copied only after both defaults are set, so they start
        	// equal and needSerialising starts false.
        	System.arraycopy(_defaultSwitchBits, 0, _switchBits, 0, RTS_SWITCH_COUNT);
        } catch (MfCoreException e) {
            PluginLog.logError(e);
        }
    }

    /**
     * Validates a switch
     * 
     * @throws MfCoreException			if the switch is invalid
     */
    private void validateSwitch(char switchLetter, int switchNo) throws MfCoreException {
        if (!Character.isUpperCase(switchLetter) ||
            switchNo < MIN_RTS_SWITCH_INDEX || switchNo > MAX_RTS_SWITCH_INDEX) {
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

    /** getSwitch returns specified RTS switch */
    public boolean getSwitch(char switchLetter, int switchNo) throws MfCoreException {
        return internalGetSwitch(_switchBits, switchLetter, switchNo);
    }

    /** getDefaultSwitch returns specified default RTS switch */
    public boolean getDefaultSwitch(char switchLetter, int switchNo) throws MfCoreException {
        return internalGetSwitch(_defaultSwitchBits, switchLetter, switchNo);
    }

    /**
     * internalGetSwitch returns specified RTS switch from a switches array
     */
    public boolean internalGetSwitch(byte[] switches, char switchLetter, int switchNo) throws MfCoreException {
        validateSwitch(switchLetter, switchNo);
        // getNumericValue gives 10 for 'A', so 'F' maps to byte 5 and 'Z' to byte 25.
        byte byteNo = (byte)(Character.getNumericValue(switchLetter) - Character.getNumericValue('A'));
        byte bitNo = (byte)(switchNo & 7);
        byte bit = (byte) (0x01 << bitNo);
        if ((switches[byteNo] & bit) != 0) {
            return true;
        }
        return false;
    }

    /** needSerialising returns boolean whether to save in project file */
    public boolean needSerialising() {
        for (int i = 0; i < _switchBits.length; i++) {
            // Saving is needed only when a switch differs from its default, not whenever one is
            // on.
            if (_switchBits[i] != _defaultSwitchBits[i]) {
                return true;
            }
        }
        return false;
    }

    /** setSwitch sets a RTS switch */
    public void setSwitch(char switchLetter, int switchNo) throws MfCoreException {
        setSwitch(switchLetter, switchNo, true);
    }

    /**
     * setSwitch sets a RTS switch
     * 
     * @throws MfCoreException 
     */
    public void setSwitch(char switchLetter, int switchNo, boolean setSwitch) throws MfCoreException {
        internalSetSwitch(_switchBits, switchLetter, switchNo, setSwitch);
    }

    /**
     * internalSetSwitch sets a RTS switch in an array of switches
     * 
     * @throws MfCoreException 
     */
    public void internalSetSwitch(byte[] switchBits, char switchLetter, int switchNo, boolean setSwitch) throws MfCoreException {
        validateSwitch(switchLetter, switchNo);
        byte byteNo = (byte)(Character.getNumericValue(switchLetter) - Character.getNumericValue('A'));
        byte bitNo = (byte)(switchNo & 7);
        byte bit = (byte) (0x01 << bitNo);
        if (setSwitch) {
            switchBits[byteNo] |= bit;
        }
        else {
            switchBits[byteNo] &= ~bit;
        }
    }

    /** setSwitches sets the byte array of RTS switches  */
    public void setSwitches(byte[] switchBits) {
        // Stores the array as given. It needs 26 bytes, one per letter, because it is compared
        // byte by byte with the defaults.
        _switchBits = switchBits;
    }

    /**
     * unsetSwitch unsets a RTS switch
     * 
     * @throws MfCoreException
     */
    public void unsetSwitch(char switchLetter, int switchNo) throws MfCoreException {
        setSwitch(switchLetter, switchNo, false);
    }

    /** Return the default set of switches */
    public byte[] getDefaultSwitches() {
        return _defaultSwitchBits;
    }

    /** getSwitches returns byte array of RTS switches */
    public byte[] getSwitches() {
        return _switchBits;
    }

    /**
     * Lists each switch that differs from its default as a + or - sign, then the letter and
     * number, with letters ascending and a space after each. For example, F0 cleared and A3 set
     * gives "+A3 -F0 ".
     */
    public String getSwitchesString() {
        byte[] switchBits = getSwitches();
        byte[] defaultSwitchBits = getDefaultSwitches();
        StringBuffer result = new StringBuffer();
        for (int letter = 0; letter < switchBits.length; letter++) {
            byte bits = switchBits[letter];
            byte defaultBits = defaultSwitchBits[letter];
            if (bits != defaultBits) { // Something differs from the default
                for (int number = 0; number < 8; number++) {
                    if ((bits & 1) != (defaultBits & 1)) { // This one bit differs from the default
                        String rtsNumber =
                            new StringBuffer(String.valueOf(Character.toString ((char)(0x41 + letter)))).
                                     append(String.valueOf(number)).toString();
                        String rtsString =
                            new StringBuffer(String.valueOf(((bits & 1) != 0) ? RtsConstants.PLUS
                                                                              : RtsConstants.MINUS)).
                                     append(rtsNumber).toString();
                        result.append(rtsString);
                        result.append(" "); //$NON-NLS-1$
                    }
                    // The shift sign-fills a negative byte, but only bit 0 is compared, and 8
                    // shifts visit each original bit once.
                    bits = (byte)(bits >>> 1);
                    defaultBits = (byte)(defaultBits >>> 1);
                }
            }
        }
        return result.toString();
    }
}
