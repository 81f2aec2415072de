/*
 * Provides static helpers for a byte-buffer record layout: reading and writing big-endian integers
 * (the methods ending in 5 use little-endian order), space-padded text fields, hex and decimal
 * dumps of byte arrays, and time-stamped messages. The largest routine turns a binary integer of
 * up to 16 bytes into decimal text without BigInteger, using the TENPOWERS and POWERTAB tables
 * built in the static blocks. It packs the bytes into 16-bit words and finds each digit by
 * repeated multiword subtraction. The tables and limits are static and only read after class
 * initialisation.
 */
package com.norberen.eclipse.core;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;

@SuppressWarnings("all")
public class Util {
	/**
	 * Length of TENPOWERS (powers 0 to 38) and the initial capacity of the decimal string built by
	 * getCompxString.
	 */
	private static int MAX_ASCSIZ = 39;

	/**
	 * Largest input, in bytes, that getCompxString accepts; also sizes its 8-word working arrays.
	 */
	private static int MAX_BINSIZ = 16;

	private static char[] NUMCHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

	// Highest power of ten to test for a binary value of the given byte length
	private static int[] POWERTAB = new int[MAX_BINSIZ + 1];
	static {
		POWERTAB[ 1] = 2;
		POWERTAB[ 2] = 4;
		POWERTAB[ 3] = 7;
		POWERTAB[ 4] = 9;
		POWERTAB[ 5] = 12;
		POWERTAB[ 6] = 14;
		POWERTAB[ 7] = 16;
		POWERTAB[ 8] = 19;
		POWERTAB[ 9] = 21;
		POWERTAB[10] = 24;
		POWERTAB[11] = 26;
		POWERTAB[12] = 28;
		POWERTAB[13] = 31;
		POWERTAB[14] = 33;
		POWERTAB[15] = 36;
		POWERTAB[16] = 38;
	}

	// Powers of ten as 16-bit words, least significant word first
	private static short[][] TENPOWERS = new short[MAX_ASCSIZ][];
	static {
		TENPOWERS[         0] = new short[] {           1, 0, 0, 0, 0, 0, 0, 0};
		TENPOWERS[         1] = new short[] {          10, 0, 0, 0, 0, 0, 0, 0};
		TENPOWERS[         2] = new short[] {         100, 0, 0, 0, 0, 0, 0, 0};
		TENPOWERS[         3] = new short[] {        1000, 0, 0, 0, 0, 0, 0, 0};
		TENPOWERS[         4] = new short[] {       10000, 0, 0, 0, 0, 0, 0, 0};
		TENPOWERS[         5] = new short[] {      -31072, 1, 0, 0, 0, 0, 0, 0};
		TENPOWERS[         6] = new short[] {       16960,15, 0, 0, 0, 0, 0, 0};
		TENPOWERS[         7] = new short[] {      -27008,152,0, 0, 0, 0, 0, 0};
		TENPOWERS[         8] = new short[] {       -7936,1525,0,0, 0, 0, 0, 0};
		TENPOWERS[         9] = new short[] {      -13824,15258,0,0,0, 0, 0, 0};
		TENPOWERS[         10] = new short[] {     -7168,21515,2,0,0, 0, 0, 0};
		TENPOWERS[         11] = new short[] {     -6144,18550,23,0, 0, 0, 0, 0};
		TENPOWERS[         12] = new short[] {      4096,-11099,232, 0, 0, 0, 0, 0};
		TENPOWERS[         13] = new short[] {    -24576,20082,2328, 0, 0, 0, 0, 0};
		TENPOWERS[         14] = new short[] {     16384, 4218,23283, 0, 0, 0, 0, 0};
		TENPOWERS[         15] = new short[] {    -32768,-23354,-29314,3, 0, 0, 0, 0};
		TENPOWERS[         16] = new short[] {         0,28609,-30990,35, 0, 0, 0, 0};
		TENPOWERS[         17] = new short[] {         0,23946,17784,355, 0, 0, 0, 0};
		TENPOWERS[         18] = new short[] {         0,-22684,-18765,3552,0,0,0,0};
		TENPOWERS[         19] = new short[] {         0,-30232,8964,-30009,0,0,0,0};
		TENPOWERS[         20] = new short[] {         0,25360,24109,27591,5,0,0,0};
		TENPOWERS[         21] = new short[] {         0,-8544,-21051,13769,54,0,0,0};
		TENPOWERS[         22] = new short[] {         0,-19904,-13894,6624,542,0,0,0};
		TENPOWERS[         23] = new short[] {         0,-2432,-7862,711,5421, 0, 0, 0};
		TENPOWERS[         24] = new short[] {         0,-24320,-13075,7118,-11326,0,0,0};
		TENPOWERS[         25] = new short[] {         0,18944,328,5652,17813,8, 0, 0};
		TENPOWERS[         26] = new short[] {         0,-7168,3282,-9016,-18478,82, 0, 0};
		TENPOWERS[         27] = new short[] {         0,-6144,-32708,-24624,11836,827, 0, 0};
		TENPOWERS[         28] = new short[] {         0,4096,609,15909,-12706,8271, 0, 0};
		TENPOWERS[         29] = new short[] {         0,-24576,6090,28018,4014,17182,1,0};
		TENPOWERS[         30] = new short[] {         0,16384,-4630,18036,-25392,-24788,12,0};
		TENPOWERS[         31] = new short[] {         0,-32768,19238,-16239,8226,14270,126,0};
		TENPOWERS[         32] = new short[] {         0,      0,-4223,-31316,16731,11629,1262,0};
		TENPOWERS[         33] = new short[] {         0,      0,23306,14529,-29293,-14780,12621, 0};
		TENPOWERS[         34] = new short[] {         0,      0,-29084,14221,-30784,-16723,-4855,1};
		TENPOWERS[         35] = new short[] {         0,      0,-28696,11143,19842,29383,16993,19};
		TENPOWERS[         36] = new short[] {         0,      0,-24816,-19637,1813,31689,-26674,192};
		TENPOWERS[         37] = new short[] {         0,      0, 13984,244,18137,-10790,-4592,1925};
		TENPOWERS[         38] = new short[] {         0,      0, 8768,2442,-15238,23174,19624,19259};
	}
	public static String getCompxString(byte[] compx) { return getCompxString(compx, false); }
	/**
	 * Decodes the big-endian bytes as unsigned, or as two's complement when signed is true. For
	 * example {0x01, 0x00} packs to the single word 256 and starts at power POWERTAB[2] = 4.
	 * Subtracting 10000 and then 1000 borrows at once and writes nothing. 100 goes twice before
	 * borrowing (digit 2, remainder 56), and 10 goes five times (digit 5, remainder 6). That gives
	 * "256". An empty array yields "0".
	 */
	public static String getCompxString(byte[] compx, boolean signed) {
       if (compx.length > MAX_BINSIZ)
           return "<Unknown>";

       short[] binstor = new short[MAX_BINSIZ >>> 1];
       // Working copy so the caller's array is never changed by the negation below.
       byte[] bintemp = new byte[MAX_BINSIZ];
       short[] binwork = new short[MAX_BINSIZ >>> 1];
       StringBuffer iascstr = new StringBuffer(MAX_ASCSIZ);
       boolean leadingZero = true;
       System.arraycopy(compx, 0, bintemp, 0, compx.length);

       if (signed) {
           // The sign comes from the top bit of the most significant byte. For {0xFF}, inverting
           // gives 0x00 and adding the carry gives 0x01, so the output is "-1".
           if ((bintemp[0] & 0x80) != 0) {
               // Negative value: take the two's complement
               int carry = 1;
               // Carry propagates from the least significant (last) byte toward the first, as in
               // ordinary two's-complement negation.
               for (int i = compx.length - 1; i >= 0; i--) {
                   int scratch = (~bintemp[i] & 0xFF) + carry;
                   bintemp[i] = (byte)scratch;
                   carry = ((scratch & 0x100) != 0 ? 1 : 0);
               }
               iascstr.append('-');
           }
       }

       // Bytes are packed into 16-bit words, least significant word first, matching the word order
       // of TENPOWERS.
       int words = (compx.length + 1) >>> 1;
       int i = words - 1;
       int j = 0;
       // With an odd length the lone first byte becomes the top word. For example {0x01, 0x02,
       // 0x03} gives binstor[1] = 0x0001 and binstor[0] = 0x0203.
       if ((compx.length & 1) != 0) {
           binstor[i--] = (short)(bintemp[j++] & 0xFF);
       }
       while (i >= 0) {
           binstor[i--] = (short)get2ws(bintemp, j);
           j+=2;
       }
       // Only the low 'words' words of each power are used in the subtraction.
       int power = POWERTAB[compx.length];

       // Each decimal digit is found by repeated subtraction of its power of ten
       while (power != 0) {
           // Each subtraction runs on binwork, so a pass that borrows can be thrown away while
           // binstor keeps the last non-negative remainder.
           for (i = 0; i < words; i++)
               binwork[i] = binstor[i];
           boolean done = false;
           int subcount = 0;
           while (!done) {
               int borrow = 0;
               for (i = 0; i < words; i++) {
                   short temp = (short)(binwork[i] - TENPOWERS[power][i] - borrow);
                   // An unsigned result larger than the minuend means the word wrapped below zero,
                   // so a borrow is carried into the next word.
                   borrow = ((temp & 0xFFFF) > (binwork[i] & 0xFFFF) ? 1 : 0);
                   binwork[i] = temp;
               }
               if (borrow != 0) {
                   // Zero digits are suppressed until the first non-zero digit, so the output has
                   // no leading zeros.
                   if (subcount !=0 || !leadingZero) {
                       iascstr.append(NUMCHAR[subcount]);
                       leadingZero = false;
                   }
                   done = true;
               } else {
                   subcount++;
                   for (i = 0; i < words; i++)
                       binstor[i] = binwork[i];
               }
           }
           power--;
       }
       // After the loop ends at power 1, the remainder below ten sits in binstor[0] and is always
       // written as the units digit, which makes an all-zero input print "0".
       iascstr.append(NUMCHAR[binstor[0] & 65535]);


       return iascstr.toString();
	}
	/**
	 * Reads two bytes as an unsigned big-endian value in the range 0 to 65535.
	 */
	public static int get2ws(byte[] array, int offset) {
	    return ((array[offset] & 0xff) << 8) | (array[offset + 1] & 0xff);
	}
	/**
	 * Only the low 16 bits of value are stored, most significant byte first.
	 */
	public static void set2ws(byte[] array, int offset, int value) {
	    array[offset + 1] = (byte) (value & 0xFF);
	    array[offset]     = (byte) ((value & 0xFF00) >>> 8);
	}
	/**
	 * The result can be negative when the first byte has its top bit set.
	 */
	public static int get4ws(byte[] array, int offset) {
	    return ((array[offset] & 0xff) << 24) | ((array[offset + 1] & 0xff) << 16)
	    | ((array[offset + 2] & 0xff) << 8) | (array[offset + 3] & 0xff);
	}
	public static void set4ws(byte[] array, int offset, int value) {
	    array[offset]     = (byte) ((value & 0xFF000000)>>>24);
	    array[offset + 1] = (byte) ((value & 0x00FF0000)>>>16);
	    array[offset + 2] = (byte) ((value & 0x0000FF00)>>>8);
	    array[offset + 3] = (byte) (value & 0x000000FF);
	}
	public static long get8ws(byte[] array, int offset) {
        return ((array[offset] & 0xffL) << 56) | ((array[offset + 1] & 0xffL) << 48)
                | ((array[offset + 2] & 0xffL) << 40) | ((array[offset + 3] & 0xffL) << 32)
                | ((array[offset + 4] & 0xffL) << 24) | ((array[offset + 5] & 0xffL) << 16)
                | ((array[offset + 6] & 0xffL) << 8) | (array[offset + 7] & 0xffL);
    }
	/**
	 * Little-endian counterpart of get2ws: the byte at offset is the low byte.
	 */
	public static int get2ws5(byte[] array, int offset) {
        return ((array[offset + 1] & 0xff) << 8) | ((array[offset] & 0xff));
    }
    public static void set2ws5(byte[] array, int offset, int value) {
        array[offset] = (byte) (value & 0xFF);
        array[offset + 1] = (byte) ((value & 0xFF00) >>> 8);
    }
    /**
     * Little-endian counterpart of get8ws: the byte at offset + 7 supplies the top 8 bits.
     */
    public static long get8ws5(byte[] array, int offset) {
        return ((array[offset + 7] & 0xffL) << 56) | ((array[offset + 6] & 0xffL) << 48)
                | ((array[offset + 5] & 0xffL) << 40) | ((array[offset + 4] & 0xffL) << 32)
                | ((array[offset + 3] & 0xffL) << 24) | ((array[offset + 2] & 0xffL) << 16)
                | ((array[offset + 1] & 0xffL) << 8) | (array[offset ] & 0xffL);
    }
	/**
	 * Reads a fixed-width field of max bytes and drops trailing spaces (0x20), decoding with the
	 * platform default charset. A field of only spaces gives an empty string.
	 */
	public static String getStringSpaceTerm(byte[] array, int offset, int max) {
	    int end = offset + max - 1;
	    while ((end >= offset) && array[end] == 0x20)
	        end--;

	    return (new String(array, offset, end - offset + 1));
	}
	/**
	 * Writes value into a fixed field of max bytes, cutting it to max and padding the rest with
	 * spaces. For example "AB" with max 5 stores A, B and three spaces.
	 */
	public static void setStringSpaceTerm(byte[] array, int offset, String value, int max){
	    byte[] valBytes = value.getBytes();
	    int len = value.length();

	    if (len > max) len = max;

	    System.arraycopy(valBytes, 0, array, offset, len);


	    Arrays.fill(array, offset + len, offset + max, (byte) ' ');
	}
	public static String getString(byte[] array, int offset, int len) {
        return new String(array, offset, len);
    }
    private static final byte[] HEX_DIGIT = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * Without delimit the output is "0x" followed by two uppercase hex digits per byte. With
     * delimit there is no prefix and a hyphen goes before byte index 8, 17, 26 and so on.
     */
    public static String getHexString(byte[] buf, boolean delimit) {

        int size = buf.length;
        // Capacity of three characters per byte covers two hex digits plus room for prefix or
        // hyphens.
        StringBuffer hexbuf = new StringBuffer((size << 1) + size);

        int i;
        byte byteVal;
        int delimCount;

        if (delimit) {
            delimCount = 8;
        } else {
            delimCount = 0;
            hexbuf.append('0');
            hexbuf.append('x');
        }
        for (i = 0; i < size; i++) {
            if (delimit) {
                if (delimCount == 0) {
                    hexbuf.append('-');
                    delimCount = 8;
                } else {
                    delimCount--;
                }
            }
            byteVal = buf[i];
            // The shift sign-extends negative bytes, and masking with 15 keeps just the high
            // nibble, so 0xF3 gives 'F' then '3'.
            hexbuf.append((char) HEX_DIGIT[((byteVal) >> 4) & 15]);
            hexbuf.append((char) HEX_DIGIT[(byteVal) & 15]);
        }

        return hexbuf.toString();
    }
    /**
     * Same layout as the byte-array version, but each char is cast to byte, so only its low 8 bits
     * are shown.
     */
    public static String getHexString(StringBuffer buf, boolean delimit) {
        int size = buf.length();
        StringBuffer hexbuf = new StringBuffer((size << 1) + size);

        int i;
        byte byteVal;
        int delimCount;

        if (delimit) {
            delimCount = 8;
        } else {
            delimCount = 0;
            hexbuf.append('0');
            hexbuf.append('x');
        }
        for (i = 0; i < size; i++) {
            if (delimit) {
                if (delimCount == 0) {
                    hexbuf.append('-');
                    delimCount = 8;
                } else {
                    delimCount--;
                }
            }
            byteVal = (byte) buf.charAt(i);
            hexbuf.append((char) HEX_DIGIT[((byteVal) >> 4) & 15]);
            hexbuf.append((char) HEX_DIGIT[(byteVal) & 15]);
        }

        return hexbuf.toString();
    }
    /**
     * Lists each byte as a signed decimal with a leading space, comma-separated. For example {1,
     * -2} gives " 1, -2", and an empty array gives "".
     */
    public static String getByteString(byte[] buf){
        String result = "";

        for(int index = 0; index < buf.length; index++){
            result += " " + buf[index];

            if(index < buf.length - 1)
                result += ",";
        }

        return result;
    }
    /**
     * Same as the two-argument byte version but dumps only the first size bytes, so size must not
     * exceed buf.length.
     */
    public static String getHexString(byte[] buf, boolean delimit, int size) {

        StringBuffer hexbuf = new StringBuffer((size << 1) + size);

        int i;
        byte byteVal;
        int delimCount;

        if (delimit) {
            delimCount = 8;
        } else {
            delimCount = 0;
            hexbuf.append('0');
            hexbuf.append('x');
        }

        for (i = 0; i < size; i++) {
            if (delimit) {
                if (delimCount == 0) {
                    hexbuf.append('-');
                    delimCount = 8;
                } else {
                    delimCount--;
                }
            }
            byteVal = buf[i];
            hexbuf.append((char) HEX_DIGIT[((byteVal) >> 4) & 15]);
            hexbuf.append((char) HEX_DIGIT[(byteVal) & 15]);
        }

        return hexbuf.toString();
    }
   /**
    * Appends the current local time, a space and the message to the caller's buffer.
    */
   public static void getTimedMessage(StringBuffer sb, String message) {
        GregorianCalendar calendar = new GregorianCalendar();

        sb.append(Util.getTimeString(calendar));
        sb.append(' ');
        sb.append(message);
    }

    /**
     * Returns a new string built the same way as the StringBuffer overload.
     */
    public static String getTimedMessage(String message) {
        GregorianCalendar calendar = new GregorianCalendar();
        StringBuffer sb = new StringBuffer();

        sb.append(Util.getTimeString(calendar));
        sb.append(' ');
        sb.append(message);
        return sb.toString();
    }

    /**
     * Formats the clock time as hours, minutes and seconds padded to two digits and milliseconds
     * padded to three. For example 9:05:07 and 42 ms gives "09:05:07.042".
     */
    public static String getTimeString(GregorianCalendar calendar) {
        int hours = calendar.get(GregorianCalendar.HOUR_OF_DAY);
        int mins = calendar.get(GregorianCalendar.MINUTE);
        int secs = calendar.get(GregorianCalendar.SECOND);
        int msecs = calendar.get(GregorianCalendar.MILLISECOND);
        Object[] arguments = { new Integer(hours), new Integer(mins),
                               new Integer(secs), new Integer(msecs) };
        MessageFormat fmt = new MessageFormat("{0,number}:{1,number}:{2,number}.{3,number}");
        DecimalFormat df2digs = new DecimalFormat();
        DecimalFormat df3digs = new DecimalFormat();

        df2digs.setMinimumIntegerDigits(2);
        df3digs.setMinimumIntegerDigits(3);
        // Format indexes 0 to 3 match the four placeholders in order, so only the milliseconds get
        // three-digit padding.
        fmt.setFormat(0, df2digs);
        fmt.setFormat(1, df2digs);
        fmt.setFormat(2, df2digs);
        fmt.setFormat(3, df3digs);
        return fmt.format(arguments);
    }	
}
