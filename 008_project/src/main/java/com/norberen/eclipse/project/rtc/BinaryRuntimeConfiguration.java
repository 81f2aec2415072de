package com.norberen.eclipse.project.rtc;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.core.Util;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.tunable.ITunable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Contains several utility methods for the construction of a binary run time configuration block.
 */
public class BinaryRuntimeConfiguration {

    public static final int  CFG_ENTRY_FLAG_KEY          = 0x10000;

    /*
     * Flags applicable for all entries. The bottom 16 bits of the entry flag are reserved for type specific flags as
     * defined below.
     */
    public static final int  CFG_ENTRY_FLAG_EXTFLAGS     = 0x20000;

    public static final int  CFG_ENTRY_FLAG_NAMED        = 0x40000;

    public static final int  CFG_ENTRY_FLAG_STRINGTAB    = 0x80000;                  /*
                                                                                       * Low 4 bits are used to indicate
                                                                                       * the size of the entry, where
                                                                                       * these bits are non-zero, 0xF
                                                                                       * indicates that the size follows
                                                                                       * immediately the CI_* value
                                                                                       */
    public static final int  CFG_ENTRY_FLAG_SIZE_MASK    = 0x0000F;

    /**
     * Equals the full size mask. All four low bits set means the size is written in the next word,
     * as in the section headers built by getBlock.
     */
    public static final int  CFG_ENTRY_FLAG_SIZE_FOLLOWS = 0x0000F;

    public static final int  CFG_ENTRY_FLAG_MASK         = CFG_ENTRY_FLAG_KEY
                                                           | CFG_ENTRY_FLAG_EXTFLAGS
                                                           | CFG_ENTRY_FLAG_NAMED
                                                           | CFG_ENTRY_FLAG_STRINGTAB
                                                           | CFG_ENTRY_FLAG_SIZE_MASK;

    public static final int  CFE_ENTRY_FLAG_STANDARD     = 0x00100000;

    public static final int  CFE_ENTRY_FLAG_MASK         = CFE_ENTRY_FLAG_STANDARD;

    public static final int  CFT_ENTRY_FLAG_INDEXED      = 0x00200000;

    public static final int  CFT_ENTRY_TYPE_MASK         = 0x000000F0;

    public static final int  CFT_ENTRY_TYPE_NUMERIC      = 0x00000000;                                                 // Integer

    public static final int  CFT_ENTRY_TYPE_STRING       = 0x00000010;                                                 // String

    public static final int  CFT_ENTRY_TYPE_BYTE         = 0x00000020;

    public static final int  CFT_ENTRY_TYPE_BOOLEAN      = 0x00000030;

    public static final int  CFT_ENTRY_TYPE_ENVVAR       = 0x00000040;                                                 // Environment

    public static final int  CFT_ENTRY_FLAG_MASK         = CFT_ENTRY_FLAG_INDEXED
                                                           | CFT_ENTRY_TYPE_MASK;

    /*
     * The keys reserved for marking the run time block.
     */

    public static final int  CFK_SYSTEM                  = 0x80000000;
    public static final int  CFK_SYSTEM_BLOCK            = 0x80000000;
    public static final int  CFK_SYSTEM_END              = 0x80001000;

    public static final int  CFK_RTSTUNE                 = 0;
    public static final int  CFK_ENVIRONMENT             = 1;
    public static final int  CFK_LOCALENV                = 2;
    public static final int  CFK_RTSTEST                 = 3;
    public static final int  CFK_DEPLOYMENT              = 4;

    /**
     * Every field in the block is one 4-byte word. All HWM values and counts convert between bytes
     * and words with this.
     */
    private static final int BLOCK_ENTRY_SIZE            = 4;
    private static final int END_BLOCK_ENTRIES           = 2;
    private static final int ENVVAR_BLOCK_ENTRIES        = 3;
    private static final int ENVVARS_HEADER_BLOCK_ENTRIES= 3;

    public static final String GCF_MAGIC                 = "MFFFGCF0";

    /**
     * 384 bytes holds exactly 32 envvar entries of 3 words. The HWM therefore reaches the array
     * length exactly, and the check in addEnvvar never lets an entry run past the end.
     */
    private static final int ENVVARS_INCREMENT           = 384;
    /** DEFAULT_BLOCK_NAME the default cfg file tag */
    public static final String DEFAULT_BLOCK_NAME        = "ECLIPSE";

    /**
     * Start entries: flags, CFK_SYSTEM, block name offset, entry count, and string table size in
     * words.
     */
    private static final int START_BLOCK_ENTRIES         = 5;

    private final int STRINGTABLE_INCREMENT              = 1024;

    private static final int TUNABLES_HEADER_BLOCK_ENTRIES   = 3;
    /**
     * Largest tunable entry: flags, id, name offset, index and value. A non-indexed entry uses 4
     * words.
     */
    private static final int TUNABLE_BLOCK_ENTRIES       = 5;
    private static final int TUNABLES_INCREMENT          = 1024;
    private static final int NUM_ENTRIES_1               = 1;
    private static final int NUM_ENTRIES_2               = 2;
    private String           _blockName;

    /* Variables to manage the environment variable entries in the block */
    private byte[]           _envvars;
    /**
     * Bytes used in _envvars; always a multiple of 12.
     */
    private int              _envvarsHWM;

    private int              _blockNameOffset;
    private HashMap          _stringMap;

    /* Variables to manage the string table in the block */
    private byte[]           _stringTable;
    /**
     * Bytes used in the string table, with each string counted including its zero terminator.
     */
    private int              _stringTableHWM;

    /* Variables to manage the tunable entries in the block */
    private byte[]           _tunables;
    /**
     * Bytes used in _tunables; each entry adds 16 or 20.
     */
    private int              _tunablesHWM;

    public BinaryRuntimeConfiguration(String blockName) 
    {
        if (blockName == null || blockName.length() == 0) {
            blockName = DEFAULT_BLOCK_NAME;
        }

        _stringMap = new HashMap();

        /* String table init */
        _stringTable = new byte[STRINGTABLE_INCREMENT];

        /* Envvars init */
        _envvars = new byte[ENVVARS_INCREMENT];

        /* Tunables init */
        _tunables = new byte[TUNABLES_INCREMENT];

        _blockName = blockName;
        // The block name is the first string added to an empty table, so its offset is always 0.
        _blockNameOffset = addStringTableEntry(_blockName);
    }

    /**
     * Adds a String to the String table, note that we should be careful that this works for double-byte output.
     * <p>
     * There is no check for the validity of the parameter.
     * 
     * @param string The string to add.
     * @return Offset in string table for new string. Returns existing entry if already entered.
     */
    private int addStringTableEntry(String string) 
    {
        /* Check that the string is not already represented */
        Integer existingOffset = (Integer) _stringMap.get(string);
        // Equal strings share one offset, so a name used by several envvars or tunables is stored
        // only once.
        if (existingOffset != null) {
            return existingOffset.intValue();
        }

        // This uses the default platform encoding, so offsets and lengths count encoded bytes, not
        // chars.
        byte[] stringVal = string.getBytes(); // System default encoding
        int stringLen = stringVal.length;
        int stringOffset = _stringTableHWM;

        /* Is there space enough in the string table */
        if (_stringTableHWM + stringLen >= _stringTable.length) {
            // The >= keeps at least one spare byte for the terminator. Growth is the larger of
            // 1024 bytes or twice the string. For example, a 1024-byte table at HWM 1000 taking a
            // 30-byte string grows to 2048.
            int newSize = _stringTable.length + Math.max(stringLen << 1, STRINGTABLE_INCREMENT);
            byte[] newStringTable = new byte[newSize];
            // Only the used part is copied. The rest of the new array is zero, which supplies the
            // terminators.
            System.arraycopy(_stringTable, 0, newStringTable, 0, _stringTableHWM);
            _stringTable = newStringTable;
        }

        /* Now add the string */
        System.arraycopy(stringVal, 0, _stringTable, _stringTableHWM, stringLen);

        /* Account for the NULL character */
        _stringTableHWM += (stringLen + 1);
        _stringMap.put(string, new Integer(stringOffset));
        return stringOffset;
    }

    /**
     * Adds an environment variable to the block
     * 
     * @param envvarName The name of the environment variable that we wish to add to the block.
     * @param envvarValue The value of the environment variable that we wish to add to the block.
     */
    public void addEnvvar(String envvarName, String envvarValue) 
    {
        // If either the name or the value is null, the pair is dropped without a message.
        if (envvarName == null || envvarValue == null) {
            return;
        }

        /* Is there space enough to add the key */
        if (_envvarsHWM >= _envvars.length) {
            byte[] newEnvvars = new byte[_envvars.length + ENVVARS_INCREMENT];
            System.arraycopy(_envvars, 0, newEnvvars, 0, _envvarsHWM);
            _envvars = newEnvvars;
        }
        int listOffset = _envvarsHWM;

        /* Flags */
        int flags = CFK_ENVIRONMENT
                    | CFT_ENTRY_TYPE_ENVVAR
                    | CFG_ENTRY_FLAG_NAMED;

        // Entry layout, 3 words: flags, name offset and value offset, both offsets into the string
        // table.
        Util.set4ws(_envvars, listOffset, flags);
        listOffset += BLOCK_ENTRY_SIZE;

        /* Offset of Name */
        Util.set4ws(_envvars, listOffset, addStringTableEntry(envvarName));
        listOffset += BLOCK_ENTRY_SIZE;

        /* Value */
        int offset = addStringTableEntry(envvarValue);
        Util.set4ws(_envvars, listOffset, offset);
        listOffset += BLOCK_ENTRY_SIZE;

        // The HWM moves only after all three words are written.
        _envvarsHWM = listOffset;
    }

    /**
     * Adds a tunable to the run configuration block
     * 
     * @param tunable the tunable to add.
     */
    public void addTunable(ITunable tunable) 
    {
        // Tunables without a value are skipped and never reach the block.
        if (tunable == null || tunable.getValue() == null) {
            return;
        }

        /* Is there space enough to add the tunable */
        if (_tunablesHWM + (TUNABLE_BLOCK_ENTRIES * BLOCK_ENTRY_SIZE) > _tunables.length) {
            // Checked against the largest (indexed) entry size, so either shape fits after one
            // 1024-byte step.
            byte[] newTunables = new byte[_tunables.length + TUNABLES_INCREMENT];
            System.arraycopy(_tunables, 0, newTunables, 0, _tunablesHWM);
            _tunables = newTunables;
        }

        try {
            /* Add the tunable */
            int value = 0, flags = 0;

            /* Low bits hold the number of entries following the name: index and value, or value only */
            flags |= (tunable.isIndexed()) ? (CFT_ENTRY_FLAG_INDEXED | NUM_ENTRIES_2) : NUM_ENTRIES_1;
            flags |= (CFG_ENTRY_FLAG_KEY | CFG_ENTRY_FLAG_NAMED);
            // Types other than 0 to 3 return before anything is written, so the HWM is unchanged.
            switch (tunable.getType()) {
                case 0:
                    flags |= CFT_ENTRY_TYPE_NUMERIC;
                    value = tunable.getIntValue();
                    break;
                case 1:
                    flags |= CFT_ENTRY_TYPE_BOOLEAN;
                    value = tunable.getBooleanValue() ? 1 : 0;
                    break;

                case 2:
                    flags |= CFT_ENTRY_TYPE_STRING;
                    value = addStringTableEntry(tunable.getStringValue());
                    break;
                case 3:
                    flags |= CFT_ENTRY_TYPE_BYTE;
                    value = tunable.getCharValue();
                    break;
                default:
                    return;
            }

            // Entry layout: flags, definition id, name offset, optional index, value. The HWM is
            // set only at the end, so an MfCoreException part way through leaves no partial entry
            // counted.
            int listOffset = _tunablesHWM;
            Util.set4ws(_tunables, listOffset, flags);
            listOffset += BLOCK_ENTRY_SIZE;
            Util.set4ws(_tunables, listOffset, tunable.getDefinition().getId());
            listOffset += BLOCK_ENTRY_SIZE;
            int offset = addStringTableEntry(tunable.getName());
            Util.set4ws(_tunables, listOffset, offset);
            listOffset += BLOCK_ENTRY_SIZE;
            if (tunable.isIndexed()) {
                Util.set4ws(_tunables, listOffset, tunable.getIndex());
                listOffset += BLOCK_ENTRY_SIZE;
            }
            // For strings the value is a string table offset; for booleans it is 1 or 0.
            Util.set4ws(_tunables, listOffset, value);
            listOffset += BLOCK_ENTRY_SIZE;

            _tunablesHWM = listOffset;
        }
        catch (MfCoreException mfce) {
            PluginLog.logError(mfce);
        }
    }


    /**
     * Get the current configuration block.
     * <p>
     * Constructs the configuration block from the contents of the internal byte arrays.
     * 
     * @return The configuration block byte array.
     */
    public byte[] getBlock() 
    {
        /*
         * Calculate the size of the entire block. This calculation takes into account: -
         * 1. 5 entries which are always present at the start, CFK_SYSTEM etc. 2. 2 entries which are always present
         * at the end. 3. Rounding up to the nearest integer of the string table size 4. 3 header entries plus the
         * entries of the envvars, when there are envvars. 5. 3 header entries plus the entries of the tunables, when
         * there are tunables.
         */
        int envvarHeaderBlockSize = (_envvarsHWM / BLOCK_ENTRY_SIZE > 0) 
                                        ? ENVVARS_HEADER_BLOCK_ENTRIES : 0;
        int tunablesHeaderBlockSize = (_tunablesHWM / BLOCK_ENTRY_SIZE > 0)
                                        ? TUNABLES_HEADER_BLOCK_ENTRIES: 0;
        // The string table is rounded up to whole words: 8 bytes take 2 words, 9 bytes take 3.
        // Padding bytes stay zero.
        int stringBlockSize = (_stringTableHWM + (BLOCK_ENTRY_SIZE - 1)) / BLOCK_ENTRY_SIZE;
        // Total size in words. For example, with only an 8-byte string table and no envvars or
        // tunables: 5 + 2 + 2 = 9 words, a 36-byte block.
        int blockSize = START_BLOCK_ENTRIES
                        + END_BLOCK_ENTRIES
                        + envvarHeaderBlockSize
                        + (_envvarsHWM / BLOCK_ENTRY_SIZE)
                        + stringBlockSize
                        + tunablesHeaderBlockSize
                        + (_tunablesHWM / BLOCK_ENTRY_SIZE);

        /* Construct the Java byte array */
        byte[] block = new byte[blockSize * BLOCK_ENTRY_SIZE];
        // The write order below must match the sum above: start entries, tunables section, envvars
        // section, string table, end entries.
        int listOffset = 0;

        /* Write the block */
        int flags = CFG_ENTRY_FLAG_KEY | CFG_ENTRY_FLAG_NAMED | CFG_ENTRY_FLAG_STRINGTAB
            | CFG_ENTRY_FLAG_SIZE_FOLLOWS;
        Util.set4ws(block, listOffset, flags);
        listOffset += BLOCK_ENTRY_SIZE;

        Util.set4ws(block, listOffset, CFK_SYSTEM);
        listOffset += BLOCK_ENTRY_SIZE;

        Util.set4ws(block, listOffset, _blockNameOffset);
        listOffset += BLOCK_ENTRY_SIZE;

        // Words between the start and end entries, plus one. A 9-word block gives 3.
        Util.set4ws(block, listOffset, blockSize - START_BLOCK_ENTRIES - END_BLOCK_ENTRIES + 1);
        listOffset += BLOCK_ENTRY_SIZE;

        Util.set4ws(block, listOffset, stringBlockSize);
        listOffset += BLOCK_ENTRY_SIZE;

        // Section headers are written only when a section has entries, matching the zero header
        // sizes in the sum above.
        if (tunablesHeaderBlockSize != 0) {
            flags = CFE_ENTRY_FLAG_STANDARD | CFG_ENTRY_FLAG_KEY | CFG_ENTRY_FLAG_SIZE_FOLLOWS;
            Util.set4ws(block, listOffset, flags);
            listOffset += BLOCK_ENTRY_SIZE;

            // key of the tunables section
            Util.set4ws(block, listOffset, CFK_RTSTUNE);
            listOffset += BLOCK_ENTRY_SIZE;

            // number of tunable entries
            Util.set4ws(block, listOffset, _tunablesHWM / BLOCK_ENTRY_SIZE);
            listOffset += BLOCK_ENTRY_SIZE;

            // The count just written is in words, not tunables: two non-indexed tunables give 8.
            System.arraycopy(_tunables, 0, block, listOffset, _tunablesHWM);
            listOffset += _tunablesHWM;
        }

        if (envvarHeaderBlockSize != 0) {
            flags =
                CFE_ENTRY_FLAG_STANDARD | CFG_ENTRY_FLAG_KEY |
                CFG_ENTRY_FLAG_SIZE_FOLLOWS;
            Util.set4ws(block, listOffset, flags);
            listOffset += BLOCK_ENTRY_SIZE;

            // key of the environment section
            Util.set4ws(block, listOffset, CFK_ENVIRONMENT);
            listOffset += BLOCK_ENTRY_SIZE;

            // number of envvar entries
            Util.set4ws(block, listOffset, _envvarsHWM / BLOCK_ENTRY_SIZE);
            listOffset += BLOCK_ENTRY_SIZE;

            System.arraycopy(_envvars, 0, block, listOffset, _envvarsHWM);
            listOffset += _envvarsHWM;
        }

        /* Write the string block */
        System.arraycopy(_stringTable, 0, block, listOffset, _stringTableHWM);
        // Advances by the padded size so the end entries stay word aligned.
        listOffset += (stringBlockSize * BLOCK_ENTRY_SIZE);

        /* Write the final entries */
        flags = CFG_ENTRY_FLAG_KEY;
        // End marker: flags, then CFK_SYSTEM_END, as the last two words.
        Util.set4ws(block, listOffset, flags);
        listOffset += BLOCK_ENTRY_SIZE;

        Util.set4ws(block, listOffset, CFK_SYSTEM_END);
        listOffset += BLOCK_ENTRY_SIZE;

        return block;
    }

    /**
     * Creates a GCF file. The magic bytes are written followed by the byte array block.
     * 
     * @param fileName The fully qualified file name of the GCF file to create.
     * @param block Byte array run configuration block.
     * @throws IOException
     */
    public static void createGcfFile(String fileName, byte[] block) throws IOException 
    {
        // The output is the magic string followed by the block unchanged. An existing file is
        // overwritten.
        FileOutputStream stream = new FileOutputStream(fileName);
        stream.write(GCF_MAGIC.getBytes());
        stream.write(block);
        stream.close();
    }
}
