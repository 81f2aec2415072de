/*
 * Wraps an eight-byte debugger id that converts to and from a long with byte 0 as the lowest byte.
 * Equality compares the bytes, and the hash adds them together.
 */
package com.norberen.eclipse.debug.core;

import java.util.Arrays;

/**
 * a class to handle dbids
 */
public final class DBID {

    /**
     * Sums the bytes of the array; 0 for a null array.
     */
    private static int hashCode(byte[] array) {
        // The sum starts at 1 and uses signed byte values, so ids holding the same bytes in any
        // order share a hash; equals still tells them apart.
        if (array == null) {
            return 0;
        }
        int result = 1;
        for (int index = 0; index < array.length; index++) {
            result += array[index];
        }
        return result;
    }

    private byte[] _dbid = new byte[8];

    public DBID() {
    }

    /**
     * Copies exactly eight bytes; a shorter array makes arraycopy throw, and any extra bytes are
     * ignored.
     */
    public DBID(byte[] dbid) {
        System.arraycopy(dbid, 0, _dbid, 0, size());
    }

    /**
     * Returns the internal array itself, so writes by the caller change this id.
     */
    public byte[] dbid() {
        return _dbid;
    }

    /**
     * For 0x0102, byte 0 is 0x02, byte 1 is 0x01 and the rest are 0; the shift is arithmetic, so a
     * negative value fills the upper bytes with 0xff.
     */
    public DBID(long dbid) {
        _dbid[0] = (byte) (dbid & 0xff);
        for (int i = 1; i < 8; i++) {
            dbid >>= 8;
            _dbid[i] = (byte) (dbid & 0xff);
        }
    }

    public long dbidLong() {
        long retVal = 0;

        // Rebuilds the long from the highest byte down, the reverse of the long constructor;
        // masking with 0xffL stops negative bytes from sign-extending.
        for (int i = 7; i > 0; i--) {
            retVal += _dbid[i] & 0xffL;
            retVal <<= 8;
        }
        retVal += _dbid[0] & 0xffL;

        return retVal;
    }

    public static int size() {
        return 8;
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + hashCode(_dbid);
        return result;
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        DBID other = (DBID) obj;
        if (!Arrays.equals(_dbid, other._dbid))
            return false;
        return true;
    }

    /**
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Bytes print as signed decimals, e.g. "[ 2, 1, 0, 0, 0, 0, 0, 0 ]".
        String result = "["; //$NON-NLS-1$
        for (int index = 0; index < _dbid.length; index++) {
            result += " " + String.valueOf(_dbid[index]); //$NON-NLS-1$
            if (index < _dbid.length - 1) {
                result += ","; //$NON-NLS-1$
            }
        }
        result += " ]"; //$NON-NLS-1$
        return result;
    }
}
