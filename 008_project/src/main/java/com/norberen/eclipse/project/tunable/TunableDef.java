/*
 * Describes one runtime tunable and keeps a static registry of these descriptors, keyed by tunable
 * name. Each descriptor holds a type code, an ID, an integer range or a maximum string length, a
 * maximum index and a default value. The static block fills the registry once, using
 * TUNABLE_NAMES[id] as each key, so the ID constants and the name array must stay in step. Callers
 * look a descriptor up with getTunableDef, create Tunable objects for a name and index with
 * getTunableForName, and pass user-entered text to isValid, which picks a private validator by
 * type code and returns an error message or null. The typed default getters cast the stored
 * default to the class the type code implies and throw MfCoreException when asked for the wrong
 * type.
 */
package com.norberen.eclipse.project.tunable;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.MfCoreException;

import java.text.MessageFormat;
import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Tunable definition.
 */
public class TunableDef implements ITunableDef
{
    /** Tunable type: 0 numeric, 1 boolean, 2 alphanumeric, 3 character. */
    private int _type;

    /** Tunable ID. */
    private int _id;

    /** Inclusive minimum value (for integer tunables). */
    private int _minInclusiveValue;

    /** Inclusive maximum value (for integer tunables). */
    private int _maxInclusiveValue;

    /** Inclusive maximum length (for alphanumeric tunables). */
    private int _maxLength;

    /** Maximum index.  Zero means no index. */
    private int _maxIndex;

    /** Default value. */
    private Object _defaultValue;

    /** Not zero value. */
    public static final Integer DEFAULT_VALUE_NOT_ZERO = new Integer(-1);

    /** Constant for value true. */
    public static final Boolean DEFAULT_VALUE_TRUE = new Boolean(true);
    
    /** Constant for one hundred. */
    public static final Integer DEFAULT_VALUE_ONE_HUNDRED = new Integer(100);
    
    /** Constant for value false. */
    public static final Boolean DEFAULT_VALUE_FALSE = new Boolean(false);
    
    /** Constant for routine table size. */
    public static final Integer DEFAULT_VALUE_ROUTINE_TABLE_SIZE = new Integer(255);

    /** Constant of value 1 (one). */
    public static final Integer DEFAULT_VALUE_ONE = new Integer(1);

    /** Constant of value 0 (zero). */
    public static final Integer DEFAULT_VALUE_ZERO = new Integer(0);
    
    /** Constant of value 4K. */
    public static final Integer DEFAULT_VALUE_4K =  new Integer(4096);

    /** Constant of value MAXINT. */
    public static final Integer DEFAULT_VALUE_MAXINT = new Integer(0x7FFFFFFF);

    /** Constant for default quotation char. */
    public static final Character DEFAULT_VALUE_QUOTE_CHAR = new Character('\"');

    /** Constant for default escape char. */
    public static final String DEFAULT_VALUE_ESCAPE_CHAR = new String(new char[] {0 });

    /** Constant for default fault find record size. */
    public static final Integer DEFAULT_VALUE_FAULTFIND_RECSIZE = new Integer(128);

    /**
     * Single-bit masks that can be ORed into one int; for example MEM_STRATEGY_CHECK_BYTES |
     * MEM_STRATEGY_FREE_REUSE is 0x1 | 0x4 = 0x5, that is 5.
     */
    public static final int MEM_STRATEGY_CHECK_BYTES  =  0x00000001;
    public static final int MEM_STRATEGY_FREE_CHECK   =  0x00000002;
    public static final int MEM_STRATEGY_FREE_REUSE   =  0x00000004;
    /**
     * 0x40000000 is bit 30, 1073741824, the highest single-bit mask that is still positive as an
     * int.
     */
    public static final int MEM_STRATEGY_COMPAT       =  0x40000000;
    /**
     * 0x80000000 sets the sign bit, so as an int it equals Integer.MIN_VALUE, -2147483648, and any
     * combination with it is negative; for example VALIDATE | CHECK_BYTES is -2147483647. isValid
     * parses text with Integer.parseInt, so such a value can only be entered in its signed decimal
     * form.
     */
    public static final int MEM_STRATEGY_VALIDATE     =  0x80000000;

    /**
     * Constructs a <code>ITunableDef</code> object.
     */
    public TunableDef(
        int tunableId,
        int tunableType,
        int minInclusiveValue,
        int maxInclusiveValue,
        int maxIndex,
        Object defaultValue)
    {
        // The ID doubles as the index into TUNABLE_NAMES for getName, so it must lie in
        // 0..TUNABLE_NAMES.length - 1, or getName throws ArrayIndexOutOfBoundsException.
        _id = tunableId;
        // The type code decides which validator isValid uses and which class the getters cast the
        // default to, so it must agree with the default's class. In the static block below, code 1
        // is paired with Boolean defaults, 0 with Integer, 3 with Character and 2 with null.
        _type = tunableType;
        // For alphanumeric tunables the maximum value is the maximum length
        if (tunableType == TUNABLE_TYPE_STRING)
            _maxLength = maxInclusiveValue;
        else
        {
            // Only non-string types keep a range, and for them _maxLength stays 0. For a string
            // tunable the branch above reuses maxInclusiveValue as the length limit, leaves both
            // range fields at 0 and discards minInclusiveValue.
            _maxInclusiveValue = maxInclusiveValue;
            _minInclusiveValue = minInclusiveValue;
        }
        // A maxIndex of 0 marks a single, unindexed value. A positive n lets getTunableForName
        // accept indexes 0 through n, which is n + 1 instances.
        _maxIndex = maxIndex;
        // Stored as given, without any check against the type; the alphanumeric entries in the
        // static block pass null here.
        _defaultValue = defaultValue;
    }

    /**
     * Get default tunable value as boolean.
     */
    public boolean getDefaultBooleanValue()
        throws MfCoreException
    {
        // The type is checked before the cast, so asking a non-boolean tunable for a boolean fails
        // with MfCoreException rather than with a ClassCastException from the cast below.
        if (getType() != TUNABLE_TYPE_BOOL)
        {
            // The status carries ERROR severity, the core plug-in ID, code 11, an empty message
            // and no nested exception. The other three typed getters build an identical status, so
            // the status alone doesn't show which getter was misused.
            Status status =
                new Status(
                    IStatus.ERROR,
                    "com.norberen.eclipse.core",
                    11,
                    "",
                    null);
            throw new MfCoreException(status);
        }
        // Unboxing assumes a non-null Boolean default; a boolean definition with a null default
        // would throw NullPointerException here.
        return ((Boolean) getDefaultValue()).booleanValue();
    }

    /**
     * Get default tunable value as char.
     */
    public char getDefaultCharValue()
        throws MfCoreException
    {
        // Same guard as the boolean getter, applied to the character type.
        if (getType() != TUNABLE_TYPE_CHAR)
        {
            Status status =
                new Status(
                    IStatus.ERROR,
                    "com.norberen.eclipse.core",
                    11,
                    "",
                    null);
            throw new MfCoreException(status);
        }
        // For filename_escape_char this returns the first char of DEFAULT_VALUE_ESCAPE_CHAR, which
        // the static block wrapped in a Character.
        return ((Character) getDefaultValue()).charValue();
    }

    /**
     * Get default tunable value as number.
     */
    public int getDefaultIntValue()
        throws MfCoreException
    {
        // Same guard for the numeric type; without it a Boolean default would reach the Integer
        // cast.
        if (getType() != TUNABLE_TYPE_INT)
        {
            Status status =
                new Status(
                    IStatus.ERROR,
                    "com.norberen.eclipse.core",
                    11,
                    "",
                    null);
            throw new MfCoreException(status);
        }
        // Returns the unboxed int, for example 2147483647 for dynamic_memory_limit, whose default
        // is DEFAULT_VALUE_MAXINT.
        return ((Integer) getDefaultValue()).intValue();
    }

    /**
     * Get default tunable value as string.
     */
    public String getDefaultStringValue()
        throws MfCoreException
    {
        // Same guard for the alphanumeric type.
        if (getType() != TUNABLE_TYPE_STRING)
        {
            Status status =
                new Status(
                    IStatus.ERROR,
                    "com.norberen.eclipse.core",
                    11,
                    "",
                    null);
            throw new MfCoreException(status);
        }
        // Unlike the other typed getters, this one can return null without throwing, because
        // debugger_command and faultfind_outfile are defined with a null default.
        return (String) getDefaultValue();
    }

    /**
     * Get default tunable value.
     */
    public Object getDefaultValue()
    {
        // Returns the stored object itself. The DEFAULT_VALUE_* constants are passed to many
        // definitions, so several tunables return the same instance.
        return _defaultValue;
    }

    /**
     * Get default tunable value as string.
     */
    public String getDefaultValueAsString()
    {
        String defaultStr;
        // Picks a conversion by type code, using the class that code implies. Unlike the typed
        // getters it never throws MfCoreException, but a default whose class doesn't match its
        // code would still fail the cast.
        switch (getType())
        {
        case TUNABLE_TYPE_BOOL:
            // Boolean.toString gives "true" or "false".
            defaultStr = ((Boolean) getDefaultValue()).toString();
            break;
        case TUNABLE_TYPE_STRING:
            // Returns null for a string tunable whose default is null, such as debugger_command or
            // faultfind_outfile.
            defaultStr = (String) getDefaultValue();
            break;
        case TUNABLE_TYPE_INT:
            // Formats the int in plain decimal, with a leading minus sign when negative; for
            // example DEFAULT_VALUE_ONE_HUNDRED gives "100".
            defaultStr = Integer.toString(((Integer) getDefaultValue()).intValue());
            break;
        case TUNABLE_TYPE_CHAR:
            // Gives a one-character string; for filename_quote_char that is the double-quote
            // character.
            defaultStr = ((Character) getDefaultValue()).toString();
            break;
        default:
            // An unknown type code yields null, the same result as a null string default, so a
            // null return alone doesn't show which case occurred.
            defaultStr = null;
        }
        return defaultStr;
    }

    /**
     * Get tunable ID.
     */
    public int getId()
    {
        return _id;
    }

    /**
     * Get inclusive maximum value.
     */
    public int getMaxInclusiveValue()
    {
        // Meaningful only for non-string tunables; the constructor leaves it at 0 for a string
        // tunable.
        return _maxInclusiveValue;
    }

    /**
     * Get maximum index.
     */
    public int getMaxIndex()
    {
        return _maxIndex;
    }

    /**
     * Get inclusive maximum length.
     */
    public int getMaxLength()
    {
        // Set only for string tunables, where 0 means no length limit in validateString; it stays
        // 0 for every other type.
        return _maxLength;
    }

    /**
     * Get inclusive minimum value.
     */
    public int getMinInclusiveValue()
    {
        return _minInclusiveValue;
    }

    /**
     * Get tunable name.
     */
    public String getName()
    {
        // Looks the name up by ID instead of storing it, so it returns the same string the static
        // block used as this definition's registry key.
        return TUNABLE_NAMES[_id];
    }

    /**
     * Get type.
     */
    public int getType()
    {
        return _type;
    }

    /**
     * Check if tunable is indexed.
     */
    public boolean isIndexed()
    {
        // Only a strictly positive maximum counts. cobol_switch with 63 and mfpm_logging with 2
        // are indexed; every entry with 0 is not.
        if (_maxIndex > 0)
            return true;
        return false;
    }

    /**
     * Check whether value String is valid.
     */
    public String isValid(String value)
    {
        /** Error message, or null if the value is valid */
        String validValue;
        
        // The blank check runs before the type dispatch. An empty string is therefore rejected for
        // every type, including a string tunable whose validateString would otherwise accept it,
        // and null never reaches a validator.
        if (value == null || value.equals(""))
        {
            return GadgetStrings.Project_TunableDef_BlankValueErrorMessage;
        }
        
        int type = getType();
        try
        {
            if (type == TUNABLE_TYPE_BOOL)
            {
                // Boolean.valueOf yields true only for "true" in any letter case and false for any
                // other text. Since validateBoolean always returns null, any non-empty string,
                // such as "yes", is reported valid for a boolean tunable.
                validValue = validateBoolean(Boolean.valueOf(value).booleanValue());
            }
            else if (type == TUNABLE_TYPE_STRING)
            {
                // Length is checked against getMaxLength, which the constructor set from the
                // maximum passed for this type.
                validValue = validateString(value);
            }
            else if (type == TUNABLE_TYPE_INT)
            {
                // Integer.parseInt takes an optional sign and decimal digits only. "42" parses,
                // while " 42", "0x2A" and "3000000000" (beyond the int range) throw
                // NumberFormatException, which is handled below.
                validValue = validateInt(Integer.parseInt(value));
            }
            else if (type == TUNABLE_TYPE_CHAR)
            {
                // The raw text is passed on because the check is on its length, not on a parsed
                // value.
                validValue = validateChar(value);
            }
            else
            {
                // Invalid type, should never happen
                return null;
            }
        }
        catch (NumberFormatException exception)
        {
            // Only Integer.parseInt in the numeric branch throws this, so the wrong-format message
            // arises only for numeric tunables; range errors come back from validateInt instead.
            return GadgetStrings.Project_TunableDef_WrongFormatErrorMessage;
        }
        // Null here means the value passed its type's check; otherwise it is the validator's
        // message.
        return validValue;
    }

    /**
     * Check whether boolean value is valid.
     * 
     * @param value Value to check
     * @return always null
     */
    private String validateBoolean(boolean value)
    {
        // Both parsed values are acceptable, so this returns null unconditionally.
        return null;
    }

    /**
     * Check whether char value is valid.
     * 
     * @param value Value to check
     * @return null if value OK else invalid message
     */
    private String validateChar(String value)
    {
        String validValue = null;

        // Exactly one UTF-16 unit is required. "ab" fails with the size message, and so does a
        // character outside the Basic Multilingual Plane, whose String length is 2. The min and
        // max stored for character tunables play no part here.
        if (value.length() != 1)
        {
            validValue = GadgetStrings.Project_TunableDef_SizeErrorMessage;
        }
        return validValue;
    }
    
    /**
     * Check whether value is in valid range.
     * 
     * @param value Value to check
     * @return null if value OK, invalid message if value invalid
     */
    private String validateInt(int value)
    {
        String ret = null;
        // Both bounds are inclusive: for current_month (1..12) the values 1 and 12 pass, while 0
        // and 13 fail. For memory_strategy, whose bounds are Integer.MIN_VALUE and
        // Integer.MAX_VALUE, no parsed int can fail.
        if (value < getMinInclusiveValue() || value > getMaxInclusiveValue())
        {
            // The Integer array is passed as MessageFormat's Object[] arguments, so argument 0 is
            // the minimum and argument 1 the maximum. MessageFormat formats Numbers for the
            // default locale, so a bound such as 100000 may appear with grouping separators.
            ret =
                MessageFormat.format(
                    GadgetStrings.Project_TunableDef_OutOfRangeErrorMessage,
                    new Integer[] {
                        new Integer(getMinInclusiveValue()),
                        new Integer(getMaxInclusiveValue())});
        }
        return ret;
    }

    /**
     * Check whether alphanumeric string value is valid.
     * 
     * @param value Value to check
     * @return null if value OK else invalid message
     */
    private String validateString(String value)
    {
        String validValue = null;

        // A maxLength of 0 disables the check, so an alphanumeric definition built with maximum 0,
        // as in the static block, accepts text of any length. With a maxLength of 8, a
        // nine-character value would fail.
        if (value.length() > getMaxLength() && getMaxLength() != 0)
        {
            validValue = GadgetStrings.Project_TunableDef_SizeErrorMessage;
        }
        return validValue;
    }

    /**
     *Get TunableDef for name.
     */
    public static ITunableDef getTunableDef(String name)
    {
        // A plain HashMap lookup, so the name must match exactly, including case. An unknown name,
        // a null name, or a name in TUNABLE_NAMES that the static block never registered (such as
        // lock_mode) all give null.
        return (ITunableDef) g_tunableDefs.get(name);
    }

    /**
     * Get tunable with index 0 for name.
     */
    public static ITunable getTunableForName(String tunableName)
    {
        // Index 0 is the only index an unindexed definition accepts, and the first index of an
        // indexed one.
        return getTunableForName(tunableName, 0);
    }

    /**
     * Get tunable for name and index, or null if the name is unknown or the index is out of range.
     */
    public static ITunable getTunableForName(String tunableName, int index)
    {
        Tunable tunable = null;
        // The definition is looked up on every call and a new Tunable is built each time, so two
        // calls with the same arguments return distinct objects.
        ITunableDef tunableDef = getTunableDef(tunableName);
        // Both index bounds are inclusive. cobol_switch, with maxIndex 63, accepts 0 through 63
        // and returns null for 64 or -1; an unindexed definition accepts only 0.
        if (tunableDef != null && index >= 0 && index <= tunableDef.getMaxIndex())
        {
            tunable = new Tunable(tunableDef, index);
        }
        // Null means either an unknown name or an out-of-range index; the two cases aren't told
        // apart.
        return tunable;
    }
    
    /** Tunable ID same_proc_excl_detection */
    public static final int TUNABLE_ID_SAME_PROC_EXCL_DETECTION = 0;
    /** Tunable ID isam_open_key_check */
    public static final int TUNABLE_ID_ISAM_OPEN_KEY_CHECK = 1;
    /** Tunable ID isam_block_size */
    public static final int TUNABLE_ID_ISAM_BLOCK_SIZE = 2;
    /** Tunable ID lock_mode */
    public static final int TUNABLE_ID_LOCK_MODE = 3;
    /** Tunable ID noretry_on_decl */
    public static final int TUNABLE_ID_NORETRY_ON_DECL = 4;
    /** Tunable ID skip_on_lock */
    public static final int TUNABLE_ID_SKIP_ON_LOCK = 5;
    /** Tunable ID long_filenames */
    public static final int TUNABLE_ID_LONG_FILENAMES = 6;
    /** Tunable ID cobol_locking */
    public static final int TUNABLE_ID_COBOL_LOCKING = 7;
    /** Tunable ID optimized_seeks */
    public static final int TUNABLE_ID_OPTIMIZED_SEEKS = 8;
    /** Tunable ID max_file_handles */
    public static final int TUNABLE_ID_MAX_FILE_HANDLES = 9;
    /** Tunable ID command_line_linkage */
    public static final int TUNABLE_ID_COMMAND_LINE_LINKAGE = 10;
    /** Tunable ID arguments_are_initial */
    public static final int TUNABLE_ID_ARGUMENTS_ARE_INITIAL = 11;
    /** Tunable ID command_line_accept */
    public static final int TUNABLE_ID_COMMAND_LINE_ACCEPT = 12;
    /** Tunable ID cobconfig_error_report */
    public static final int TUNABLE_ID_COBCONFIG_ERROR_REPORT = 13;
    /** Tunable ID program_search_order */
    public static final int TUNABLE_ID_PROGRAM_SEARCH_ORDER = 14;
    /** Tunable ID entry_point_mapper */
    public static final int TUNABLE_ID_ENTRY_POINT_MAPPER = 15;
    /** Tunable ID environment_mapper */
    public static final int TUNABLE_ID_ENVIRONMENT_MAPPER = 16;
    /** Tunable ID program_environment_mapper */
    public static final int TUNABLE_ID_PROGRAM_ENVIRONMENT_MAPPER = 17;
    /** Tunable ID case_sensitivity */
    public static final int TUNABLE_ID_CASE_SENSITIVITY = 18;
    /** Tunable ID shared_memory_segment_size */
    public static final int TUNABLE_ID_SHARED_MEMORY_SEGMENT_SIZE = 19;
    /** Tunable ID bll_cell_address_check */
    public static final int TUNABLE_ID_BLL_CELL_ADDRESS_CHECK = 20;
    /** Tunable ID stack_size */
    public static final int TUNABLE_ID_STACK_SIZE = 21;
    /** Tunable ID mfpm_logging */
    public static final int TUNABLE_ID_MFPM_LOGGING = 22;
    /** Tunable ID dynamic_dictionary_limit */
    public static final int TUNABLE_ID_DYNAMIC_DICTIONARY_LIMIT = 23;
    /** Tunable ID dynamic_memory_limit */
    public static final int TUNABLE_ID_DYNAMIC_MEMORY_LIMIT = 24;
    /** Tunable ID detect_alt_ctrl */
    public static final int TUNABLE_ID_DETECT_ALT_CTRL = 25;
    /** Tunable ID pc_mono_palette */
    public static final int TUNABLE_ID_PC_MONO_PALETTE = 26;
    /** Tunable ID signal_interface */
    public static final int TUNABLE_ID_SIGNAL_INTERFACE = 27;
    /** Tunable ID signal_regime */
    public static final int TUNABLE_ID_SIGNAL_REGIME = 28;
    /** Tunable ID core_on_error */
    public static final int TUNABLE_ID_CORE_ON_ERROR = 29;
    /** Tunable ID debug_on_error */
    public static final int TUNABLE_ID_DEBUG_ON_ERROR = 30;
    /** Tunable ID debugger_command */
    public static final int TUNABLE_ID_DEBUGGER_COMMAND = 31;
    /** Tunable ID filename_quote_char */
    public static final int TUNABLE_ID_FILENAME_QUOTE_CHAR = 32;
    /** Tunable ID filename_escape_char */
    public static final int TUNABLE_ID_FILENAME_ESCAPE_CHAR = 33;
    /** Tunable ID current_day */
    public static final int TUNABLE_ID_CURRENT_DAY = 34;
    /** Tunable ID current_month */
    public static final int TUNABLE_ID_CURRENT_MONTH = 35;
    /** Tunable ID current_year */
    public static final int TUNABLE_ID_CURRENT_YEAR = 36;
    /** Tunable ID rts_switch */
    public static final int TUNABLE_ID_RTS_SWITCH = 37;
    /** Tunable ID mvs_control_block_size */
    public static final int TUNABLE_ID_MVS_CONTROL_BLOCK_SIZE = 38;
    /** Tunable ID sort_memory */
    public static final int TUNABLE_ID_SORT_MEMORY = 39;
    /** Tunable ID cobol_switch */
    public static final int TUNABLE_ID_COBOL_SWITCH = 40;
    /** Tunable ID rts_lower_switch */
    public static final int TUNABLE_ID_RTS_LOWER_SWITCH = 41;
    /** Tunable ID default_cancel_mode */
    public static final int TUNABLE_ID_DEFAULT_CANCEL_MODE = 42;
    /** Tunable ID nulls_in_ls_files */
    public static final int TUNABLE_ID_NULLS_IN_LS_FILES = 43;
    /** Tunable ID stable_sort */
    public static final int TUNABLE_ID_STABLE_SORT = 44;
    /** Tunable ID execute_error_int */
    public static final int TUNABLE_ID_EXECUTE_ERROR_INT = 45;
    /** Tunable ID suppress_divide_by_zero */
    public static final int TUNABLE_ID_SUPPRESS_DIVIDE_BY_ZERO = 46;
    /** Tunable ID validate_numeric_fields */
    public static final int TUNABLE_ID_VALIDATE_NUMERIC_FIELDS = 47;
    /** Tunable ID ansi_debug_switch */
    public static final int TUNABLE_ID_ANSI_DEBUG_SWITCH = 48;
    /** Tunable ID console_size */
    public static final int TUNABLE_ID_CONSOLE_SIZE = 49;
    /** Tunable ID ansi_space_strip */
    public static final int TUNABLE_ID_ANSI_SPACE_STRIP = 50;
    /** Tunable ID console_redirection */
    public static final int TUNABLE_ID_CONSOLE_REDIRECTION = 51;
    /** Tunable ID errors_to_stderr */
    public static final int TUNABLE_ID_ERRORS_TO_STDERR = 52;
    /** Tunable ID faultfind_level */
    public static final int TUNABLE_ID_FAULTFIND_LEVEL = 53;
    /** Tunable ID faultfind_outfile */
    public static final int TUNABLE_ID_FAULTFIND_OUTFILE = 54;
    /** Tunable ID faultfind_recsize */
    public static final int TUNABLE_ID_FAULTFIND_RECSIZE = 55;
    /** Tunable ID keisen_white */
    public static final int TUNABLE_ID_KEISEN_WHITE = 56;
    /** Tunable ID mfpm_access_cancelled_data */
    public static final int TUNABLE_ID_MFPM_ACCESS_CANCELLED_DATA = 57;
    /** Tunable ID screen_attribute */
    public static final int TUNABLE_ID_SCREEN_ATTRIBUTE = 58;
    /** Tunable ID printer_redirection */
    public static final int TUNABLE_ID_PRINTER_REDIRECTION = 59;
    /** Tunable ID intra_process_record_locking */
    public static final int TUNABLE_ID_INTRA_PROCESS_RECORD_LOCKING = 60;
    /** Tunable ID oc_compat_locking */
    public static final int TUNABLE_ID_OC_COMPAT_LOCKING = 61;
    /** Tunable ID multi_close_limit */
    public static final int TUNABLE_ID_MULTI_CLOSE_LIMIT = 62;
    /** Tunable ID win9x_shiftlock_fix */
    public static final int TUNABLE_ID_WIN9X_SHIFTLOCK_FIX = 63;
    /** Tunable ID sync_network_file_time */
    public static final int TUNABLE_ID_SYNC_NETWORK_FILE_TIME = 64;
    /** Tunable ID program_search_intgnt */
    public static final int TUNABLE_ID_PROGRAM_SEARCH_INTGNT = 65;
    /** Tunable ID routine_table_size */
    public static final int TUNABLE_ID_ROUTINE_TABLE_SIZE = 66;
    /** Tunable ID entry_name_mapper */
    public static final int TUNABLE_ID_ENTRY_NAME_MAPPER = 67;
    /** Tunable ID max_heaps */
    public static final int TUNABLE_ID_MAX_HEAPS = 68;
    /** Tunable Id max_streams */
    public static final int TUNABLE_ID_MAX_STREAMS = 69;
    /** Tunable Id redir_stdin_is_recsq */
    public static final int TUNABLE_ID_REDIR_STDIN_IS_RECSQ = 70;
    /** Tunable Id screen_lines */
    public static final int TUNABLE_ID_SCREEN_LINES = 71;
    /** Tunable Id screen_cols */
    public static final int TUNABLE_ID_SCREEN_COLS = 72;
    /** Tunable Id ansi_input_mode */
    public static final int TUNABLE_ID_ANSI_INPUT_MODE = 73;
    /** Tunable Id pipe_delay */
    public static final int TUNABLE_ID_PIPE_DELAY = 74;
    /** Tunable Id mainframe_floating_point */
    public static final int TUNABLE_ID_MAINFRAME_FLOATING_POINT = 75;
    /** Tunable Id current_hour */
    public static final int TUNABLE_ID_CURRENT_HOUR = 76;
    /** Tunable Id current_minute */
    public static final int TUNABLE_ID_CURRENT_MINUTE = 77;
    /** Tunable Id current_second */
    public static final int TUNABLE_ID_CURRENT_SECOND = 78;
    /** Tunable Id timewarp_dynamic */
    public static final int TUNABLE_ID_TIMEWARP_DYNAMIC = 79;
    /** Tunable Id datewarp_dynamic */
    public static final int TUNABLE_ID_DATEWARP_DYNAMIC = 80;
    /** Tunable Id use_lock_wait */
    public static final int TUNABLE_ID_USE_LOCK_WAIT = 81;
    /** Tunable Id dynamic_cfgblock */
    public static final int TUNABLE_ID_DYNAMIC_CFGBLOCK = 82;
    /** Tunable Id profile_behavior */
    public static final int TUNABLE_ID_PROFILE_BEHAVIOR = 83;
    /** Tunable Id entry_point_mapper_search_order */
    public static final int TUNABLE_ID_ENTRY_POINT_MAPPER_SEARCH_ORDER = 84;
    /** Tunable Id memory_strategy */
    public static final int TUNABLE_ID_MEMORY_STRATEGY = 85;
    /** Tunable Id memory_free_check_size */
    public static final int TUNABLE_ID_MEMORY_FREE_CHECK_SIZE = 86;
    /** Tunable Id faultfind_config */
    public static final int TUNABLE_ID_FAULTFIND_CONFIG = 87;
    /** Tunable Id mfpm_external_data31 */
    public static final int TUNABLE_ID_MFPM_EXTERNAL_DATA31 = 88;
    /** Tunable Id no_mfredir */
    public static final int TUNABLE_ID_NO_MFREDIR = 89;
    /** Tunable Id entry_point_mapper_alias_exists_error */
    public static final int TUNABLE_ID_ENTRY_POINT_MAPPER_ALIAS_EXISTS_ERROR = 90;
    /** Tunable Id os_error_log */
    public static final int TUNABLE_ID_OS_ERROR_LOG = 91;
    /** Tunable Id remote_64bit_access */
    public static final int TUNABLE_ID_REMOTE_64BIT_ACCESS = 92;
    /** Tunable Id error_on_duplicate_entry_point */
    public static final int TUNABLE_ID_ERROR_ON_DUPLICATE_ENTRY_POINT = 93;
    /** Tunable Id ansi_screen_handling */
    public static final int TUNABLE_ID_ANSI_SCREEN_HANDLING = 94;
    /** Tunable Id device_name_detection */
    public static final int TUNABLE_ID_DEVICE_NAME_DETECTION = 95;
    /** Tunable Id pipe_buffer_size */
    public static final int TUNABLE_ID_PIPE_BUFFER_SIZE = 96;
    

    /** Tunable names */
    public static final String[] TUNABLE_NAMES = {
        "same_proc_excl_detection",
        "isam_open_key_check",
        "isam_block_size",
        "lock_mode",
        "noretry_on_decl",
        "skip_on_lock",
        "long_filenames",
        "cobol_locking",
        "optimized_seeks",
        "max_file_handles",
        "command_line_linkage",
        "arguments_are_initial",
        "command_line_accept",
        "cobconfig_error_report",
        "program_search_order",
        "entry_point_mapper",
        "environment_mapper",
        "program_environment_mapper",
        "case_sensitivity",
        "shared_memory_segment_size",
        "bll_cell_address_check",
        "stack_size",
        "mfpm_logging",
        "dynamic_dictionary_limit",
        "dynamic_memory_limit",
        "detect_alt_ctrl",
        "pc_mono_palette",
        "signal_interface",
        "signal_regime",
        "core_on_error",
        "debug_on_error",
        "debugger_command",
        "filename_quote_char",
        "filename_escape_char",
        "current_day",
        "current_month",
        "current_year",
        "rts_switch",
        "mvs_control_block_size",
        "sort_memory",
        "cobol_switch",
        "rts_lower_switch",
        "default_cancel_mode",
        "nulls_in_ls_files",
        "stable_sort",
        "execute_error_int",
        "suppress_divide_by_zero",
        "validate_numeric_fields",
        "ansi_debug_switch",
        "console_size",
        "ansi_space_strip",
        "console_redirection",
        "errors_to_stderr",
        "faultfind_level",
        "faultfind_outfile",
        "faultfind_recsize",
        "keisen_white",
        "mfpm_access_cancelled_data",
        "screen_attribute",
        "printer_redirection",
        "intra_process_record_locking",
        "oc_compat_locking",
        "multi_close_limit",
        "win9x_shiftlock_fix",
        "sync_network_file_time",
        "program_search_intgnt",
        "routine_table_size",
        "entry_name_mapper",
        "max_heaps",
        "max_streams",
        "redir_stdin_is_recsq",
        "screen_lines",
        "screen_cols",
        "ansi_input_mode",
        "pipe_delay",
        "mainframe_floating_point",
        "current_hour",
        "current_minute",
        "current_second",
        "timewarp_dynamic",
        "datewarp_dynamic",
        "use_lock_wait",
        "dynamic_cfgblock",
        "profile_behavior",
        "entry_point_mapper_search_order",
        "memory_strategy",
        "memory_free_check_size",
        "faultfind_config",
        "mfpm_external_data31",
        "no_mfredir",
        "entry_point_mapper_alias_exists_error",
        "os_error_log",
        "remote_64bit_access",
        "error_on_duplicate_entry_point",
        "ansi_screen_handling",
        "device_name_detection",
        "pipe_buffer_size",
    };

    /** Tunable definitions keyed by tunable name. */
    private static final HashMap g_tunableDefs;

    /**
     * Runs once when the class is initialized. The DEFAULT_VALUE_* objects and TUNABLE_NAMES are
     * not compile-time constants, so they have to be declared above this block: static
     * initializers run in textual order, and a field declared later would still be null here.
     */
    static
    {
        // Each put below passes the ID, type code, minimum, maximum (or maximum length), maximum
        // index and default, in the constructor's order. HashMap.put replaces an entry with an
        // equal key, so when a name is put more than once, the last definition is the one
        // getTunableDef returns. The map is only read, through getTunableDef, after this block.
        g_tunableDefs = new HashMap(100);

        // Boolean entries pass 0 for minimum, maximum and maxIndex. The range fields are never
        // used for them, because isValid sends boolean text to validateBoolean, which ignores
        // ranges.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SAME_PROC_EXCL_DETECTION],
            new TunableDef(
                TUNABLE_ID_SAME_PROC_EXCL_DETECTION,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        // Uses the same key as the put above, so this object replaces that one in the map.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SAME_PROC_EXCL_DETECTION],
            new TunableDef(
                TUNABLE_ID_SAME_PROC_EXCL_DETECTION,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        // Default true, so getDefaultBooleanValue returns true and getDefaultValueAsString returns
        // "true".
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ISAM_OPEN_KEY_CHECK],
            new TunableDef(
                TUNABLE_ID_ISAM_OPEN_KEY_CHECK,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_NORETRY_ON_DECL],
            new TunableDef(
                TUNABLE_ID_NORETRY_ON_DECL,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SKIP_ON_LOCK],
            new TunableDef(
                TUNABLE_ID_SKIP_ON_LOCK,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_LONG_FILENAMES],
            new TunableDef(
                TUNABLE_ID_LONG_FILENAMES,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
               
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_COBOL_LOCKING],
            new TunableDef(
                TUNABLE_ID_COBOL_LOCKING,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_OPTIMIZED_SEEKS],
            new TunableDef(
                TUNABLE_ID_OPTIMIZED_SEEKS,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ARGUMENTS_ARE_INITIAL],
            new TunableDef(
                TUNABLE_ID_ARGUMENTS_ARE_INITIAL,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_COMMAND_LINE_ACCEPT],
            new TunableDef(
                TUNABLE_ID_COMMAND_LINE_ACCEPT,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_COBCONFIG_ERROR_REPORT],
            new TunableDef(
                TUNABLE_ID_COBCONFIG_ERROR_REPORT,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));

        // A numeric entry: isValid accepts 1 through 4, so "0" and "5" get the out-of-range
        // message with 1 and 4 filled in. The default, 4, sits at the upper bound.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_PROGRAM_SEARCH_ORDER],
            new TunableDef(
                TUNABLE_ID_PROGRAM_SEARCH_ORDER,
                0,
                1,
                4,
                0,
                new Integer(4)));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ENTRY_POINT_MAPPER],
            new TunableDef(
                TUNABLE_ID_ENTRY_POINT_MAPPER,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ENVIRONMENT_MAPPER],
            new TunableDef(
                TUNABLE_ID_ENVIRONMENT_MAPPER,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_PROGRAM_ENVIRONMENT_MAPPER],
            new TunableDef(
                TUNABLE_ID_PROGRAM_ENVIRONMENT_MAPPER,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_BLL_CELL_ADDRESS_CHECK],
            new TunableDef(
                TUNABLE_ID_BLL_CELL_ADDRESS_CHECK,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));

        // maxIndex 2 makes this boolean indexed, so getTunableForName accepts indexes 0, 1 and 2,
        // each built on this one definition with default false.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MFPM_LOGGING],
            new TunableDef(
                TUNABLE_ID_MFPM_LOGGING,
                1,
                0,
                0,
                2,
                DEFAULT_VALUE_FALSE));

        // Accepts any non-negative int, 0 through 2147483647. Decimal text above that overflows
        // parseInt and gets the wrong-format message rather than the range message.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_DYNAMIC_DICTIONARY_LIMIT],
            new TunableDef(
                TUNABLE_ID_DYNAMIC_DICTIONARY_LIMIT,
                0,
                0,
                Integer.MAX_VALUE,
                0,
                DEFAULT_VALUE_ZERO));

        // The default, DEFAULT_VALUE_MAXINT, equals the upper bound Integer.MAX_VALUE, so the
        // default is itself a valid input.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_DYNAMIC_MEMORY_LIMIT],
            new TunableDef(
                TUNABLE_ID_DYNAMIC_MEMORY_LIMIT,
                0,
                0,
                Integer.MAX_VALUE,
                0,
                DEFAULT_VALUE_MAXINT));
        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_DETECT_ALT_CTRL],
            new TunableDef(
                TUNABLE_ID_DETECT_ALT_CTRL,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SIGNAL_INTERFACE],
            new TunableDef(
                TUNABLE_ID_SIGNAL_INTERFACE,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        // Alphanumeric entry with maximum 0, which the constructor turns into a maxLength of 0,
        // meaning no length limit. Its default is null, so getDefaultStringValue and
        // getDefaultValueAsString both return null for it.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_DEBUGGER_COMMAND],
            new TunableDef(
                TUNABLE_ID_DEBUGGER_COMMAND,
                2,
                0,
                0,
                0,
                null));

        // Character entry: the 0 and 1 land in the min and max fields, but validateChar only
        // requires a one-character value. The default Character is the double quote.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_FILENAME_QUOTE_CHAR],
            new TunableDef(
                TUNABLE_ID_FILENAME_QUOTE_CHAR,
                3,
                0, 1,
                0,
                DEFAULT_VALUE_QUOTE_CHAR));

        // The Character default is built from the first char of the one-char String constant, so
        // this entry holds a Character like the quote entry, as getDefaultCharValue's cast
        // requires.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_FILENAME_ESCAPE_CHAR],
            new TunableDef(
                TUNABLE_ID_FILENAME_ESCAPE_CHAR,
                3,
                0, 1,
                0,
                new Character(DEFAULT_VALUE_ESCAPE_CHAR.charAt(0))));

        // Range 1..31, checked on its own with no reference to the month or year entries, so "31"
        // always passes.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_CURRENT_DAY],
            new TunableDef(
                TUNABLE_ID_CURRENT_DAY,
                0,
                1,
                31,
                0,
                DEFAULT_VALUE_ONE));

        // "13" fails with 1 and 12 in the message; "12" passes.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_CURRENT_MONTH],
            new TunableDef(
                TUNABLE_ID_CURRENT_MONTH,
                0,
                1,
                12,
                0,
                DEFAULT_VALUE_ONE));

        // The lower bound, 1900, equals the default and the upper bound is Integer.MAX_VALUE, so
        // "1899" fails while any larger int passes.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_CURRENT_YEAR],
            new TunableDef(
                TUNABLE_ID_CURRENT_YEAR,
                0,
                1900,
                Integer.MAX_VALUE,
                0,
                new Integer(1900)));
               
        // Same non-negative range, 0..Integer.MAX_VALUE, with default 0 as the sort_memory entry
        // below.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MVS_CONTROL_BLOCK_SIZE],
            new TunableDef(
                TUNABLE_ID_MVS_CONTROL_BLOCK_SIZE,
                0,
                0,
                Integer.MAX_VALUE,
                0,
                DEFAULT_VALUE_ZERO));
            
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SORT_MEMORY],
            new TunableDef(
                TUNABLE_ID_SORT_MEMORY,
                0,
                0,
                Integer.MAX_VALUE,
                0,
                DEFAULT_VALUE_ZERO));
        
        // maxIndex 63 gives 64 indexed instances, 0 through 63, all sharing this boolean
        // definition and its default false.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_COBOL_SWITCH],
            new TunableDef(
                TUNABLE_ID_COBOL_SWITCH,
                1,
                0,
                0,
                63,
                DEFAULT_VALUE_FALSE));
               
        // A two-valued numeric entry, 0 or 1, validated as an int rather than a boolean, so "true"
        // gets the wrong-format message. The default is 1.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_DEFAULT_CANCEL_MODE],
            new TunableDef(
                TUNABLE_ID_DEFAULT_CANCEL_MODE,
                0,
                0,
                1,
                0,
                DEFAULT_VALUE_ONE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_NULLS_IN_LS_FILES],
            new TunableDef(
                TUNABLE_ID_NULLS_IN_LS_FILES,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_STABLE_SORT],
            new TunableDef(
                TUNABLE_ID_STABLE_SORT,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_EXECUTE_ERROR_INT],
            new TunableDef(
                TUNABLE_ID_EXECUTE_ERROR_INT,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SUPPRESS_DIVIDE_BY_ZERO],
            new TunableDef(
                TUNABLE_ID_SUPPRESS_DIVIDE_BY_ZERO,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_VALIDATE_NUMERIC_FIELDS],
            new TunableDef(
                TUNABLE_ID_VALIDATE_NUMERIC_FIELDS,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ANSI_DEBUG_SWITCH],
            new TunableDef(
                TUNABLE_ID_ANSI_DEBUG_SWITCH,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                               
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ANSI_SPACE_STRIP],
            new TunableDef(
                TUNABLE_ID_ANSI_SPACE_STRIP,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_CONSOLE_REDIRECTION],
            new TunableDef(
                TUNABLE_ID_CONSOLE_REDIRECTION,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ERRORS_TO_STDERR],
            new TunableDef(
                TUNABLE_ID_ERRORS_TO_STDERR,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
        
        // Upper bound 100000: "100001" fails with the out-of-range message, "100000" passes.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_FAULTFIND_LEVEL],
            new TunableDef(
                TUNABLE_ID_FAULTFIND_LEVEL,
                0,
                0,
                100000,
                0,
                DEFAULT_VALUE_ZERO));
        
        // Another alphanumeric entry with no length limit and a null default; isValid still
        // rejects an empty string through its blank check.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_FAULTFIND_OUTFILE],
            new TunableDef(
                TUNABLE_ID_FAULTFIND_OUTFILE,
                2,
                0,
                0,
                0,
                null));
        
        // The default, 128 from DEFAULT_VALUE_FAULTFIND_RECSIZE, lies inside the range 0..1024.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_FAULTFIND_RECSIZE],
            new TunableDef(
                TUNABLE_ID_FAULTFIND_RECSIZE,
                0,
                0,
                1024,
                0,
                DEFAULT_VALUE_FAULTFIND_RECSIZE));
        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_KEISEN_WHITE],
            new TunableDef(
                TUNABLE_ID_KEISEN_WHITE,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MFPM_ACCESS_CANCELLED_DATA],
            new TunableDef(
                TUNABLE_ID_MFPM_ACCESS_CANCELLED_DATA,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
            
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_PRINTER_REDIRECTION],
            new TunableDef(
                TUNABLE_ID_PRINTER_REDIRECTION,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_INTRA_PROCESS_RECORD_LOCKING],
            new TunableDef(
                TUNABLE_ID_INTRA_PROCESS_RECORD_LOCKING,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_OC_COMPAT_LOCKING],
            new TunableDef(
                TUNABLE_ID_OC_COMPAT_LOCKING,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
        
        // Range 0..1500 with default 0; "1501" fails.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MULTI_CLOSE_LIMIT],
            new TunableDef(
                TUNABLE_ID_MULTI_CLOSE_LIMIT,
                0,
                0,
                1500,
                0,
                DEFAULT_VALUE_ZERO));
        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_WIN9X_SHIFTLOCK_FIX],
            new TunableDef(
                TUNABLE_ID_WIN9X_SHIFTLOCK_FIX,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SYNC_NETWORK_FILE_TIME],
            new TunableDef(
                TUNABLE_ID_SYNC_NETWORK_FILE_TIME,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_PROGRAM_SEARCH_INTGNT],
            new TunableDef(
                TUNABLE_ID_PROGRAM_SEARCH_INTGNT,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
        
        // Range 0..65535 with default 255, the value of DEFAULT_VALUE_ROUTINE_TABLE_SIZE.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ROUTINE_TABLE_SIZE],
            new TunableDef(
                TUNABLE_ID_ROUTINE_TABLE_SIZE,
                0,
                0,
                65535,
                0,
                DEFAULT_VALUE_ROUTINE_TABLE_SIZE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ENTRY_NAME_MAPPER],
            new TunableDef(
                TUNABLE_ID_ENTRY_NAME_MAPPER,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                        
        // This entry and max_streams below share the range 0..65535 and the same default instance,
        // DEFAULT_VALUE_4K, which is 4096.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MAX_HEAPS],
            new TunableDef(
                TUNABLE_ID_MAX_HEAPS,
                0,
                0,
                65535,
                0,
                DEFAULT_VALUE_4K));
                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MAX_STREAMS],
            new TunableDef(
                TUNABLE_ID_MAX_STREAMS,
                0,
                0,
                65535,
                0,
                DEFAULT_VALUE_4K));
                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_REDIR_STDIN_IS_RECSQ],
            new TunableDef(
                TUNABLE_ID_REDIR_STDIN_IS_RECSQ,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                        
        // Range 0..60 with default 25, so "61" fails. screen_cols below uses 0..132 with default
        // 80.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SCREEN_LINES],
            new TunableDef(
                TUNABLE_ID_SCREEN_LINES,
                0,
                0,
                60,
                0,
                new Integer(25)));
                                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_SCREEN_COLS],
            new TunableDef(
                TUNABLE_ID_SCREEN_COLS,
                0,
                0,
                132,
                0,
                new Integer(80)));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ANSI_INPUT_MODE],
            new TunableDef(
                TUNABLE_ID_ANSI_INPUT_MODE,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_PIPE_DELAY],
            new TunableDef(
                TUNABLE_ID_PIPE_DELAY,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MAINFRAME_FLOATING_POINT],
            new TunableDef(
                TUNABLE_ID_MAINFRAME_FLOATING_POINT,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                        
        // Hour, minute and second share the default instance DEFAULT_VALUE_NOT_ZERO, -1. Their
        // inclusive ranges are 0..23 here and 0..59 for minute and second.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_CURRENT_HOUR],
            new TunableDef(
                TUNABLE_ID_CURRENT_HOUR,
                0,
                0,
                23,
                0,
                DEFAULT_VALUE_NOT_ZERO));
                                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_CURRENT_MINUTE],
            new TunableDef(
                TUNABLE_ID_CURRENT_MINUTE,
                0,
                0,
                59,
                0,
                DEFAULT_VALUE_NOT_ZERO));
                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_CURRENT_SECOND],
            new TunableDef(
                TUNABLE_ID_CURRENT_SECOND,
                0,
                0,
                59,
                0,
                DEFAULT_VALUE_NOT_ZERO));
                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_TIMEWARP_DYNAMIC],
            new TunableDef(
                TUNABLE_ID_TIMEWARP_DYNAMIC,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_DATEWARP_DYNAMIC],
            new TunableDef(
                TUNABLE_ID_DATEWARP_DYNAMIC,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_USE_LOCK_WAIT],
            new TunableDef(
                TUNABLE_ID_USE_LOCK_WAIT,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
                                                
        // Two-valued numeric entry, 0..1, defaulting to 0, like entry_point_mapper_search_order
        // below.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_PROFILE_BEHAVIOR],
            new TunableDef(
                TUNABLE_ID_PROFILE_BEHAVIOR,
                0,
                0,
                1,
                0,
                DEFAULT_VALUE_ZERO));
                                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ENTRY_POINT_MAPPER_SEARCH_ORDER],
            new TunableDef(
                TUNABLE_ID_ENTRY_POINT_MAPPER_SEARCH_ORDER,
                0,
                0,
                1,
                0,
                DEFAULT_VALUE_ZERO));
                                
        // The range spans every int, so validateInt never rejects a parsed value here. isValid can
        // still return the wrong-format message for text parseInt refuses, such as "0x80000001",
        // while the signed decimal "-2147483647" is accepted.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MEMORY_STRATEGY],
            new TunableDef(
                TUNABLE_ID_MEMORY_STRATEGY,
                0,
                Integer.MIN_VALUE,
                Integer.MAX_VALUE,
                0,
                DEFAULT_VALUE_ONE));
                                
        // Minimum 1, so "0" fails; the maximum, 0x7FFFFFFF, is Integer.MAX_VALUE, and the default
        // is 100.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MEMORY_FREE_CHECK_SIZE],
            new TunableDef(
                TUNABLE_ID_MEMORY_FREE_CHECK_SIZE,
                0,
                1,
                0x7FFFFFFF,
                0,
                DEFAULT_VALUE_ONE_HUNDRED));
                                
        // Range 0..1024 with default 0, the same bounds as faultfind_recsize.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_FAULTFIND_CONFIG],
            new TunableDef(
                TUNABLE_ID_FAULTFIND_CONFIG,
                0,
                0,
                1024,
                0,
                DEFAULT_VALUE_ZERO));
                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_MFPM_EXTERNAL_DATA31],
            new TunableDef(
                TUNABLE_ID_MFPM_EXTERNAL_DATA31,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                        
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_NO_MFREDIR],
            new TunableDef(
                TUNABLE_ID_NO_MFREDIR,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ENTRY_POINT_MAPPER_ALIAS_EXISTS_ERROR],
            new TunableDef(
                TUNABLE_ID_ENTRY_POINT_MAPPER_ALIAS_EXISTS_ERROR,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));

        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_OS_ERROR_LOG],
            new TunableDef(
                TUNABLE_ID_OS_ERROR_LOG,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_REMOTE_64BIT_ACCESS],
            new TunableDef(
                TUNABLE_ID_REMOTE_64BIT_ACCESS,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ERROR_ON_DUPLICATE_ENTRY_POINT],
            new TunableDef(
                TUNABLE_ID_ERROR_ON_DUPLICATE_ENTRY_POINT,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ANSI_SCREEN_HANDLING],
            new TunableDef(
                TUNABLE_ID_ANSI_SCREEN_HANDLING,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
        
        // Uses the same key as the put above, so this object replaces that one in the map.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_ANSI_SCREEN_HANDLING],
            new TunableDef(
                TUNABLE_ID_ANSI_SCREEN_HANDLING,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_FALSE));
                                                
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_DEVICE_NAME_DETECTION],
            new TunableDef(
                TUNABLE_ID_DEVICE_NAME_DETECTION,
                1,
                0,
                0,
                0,
                DEFAULT_VALUE_TRUE));
                                        
        // The default, DEFAULT_VALUE_MAXINT, sits at the upper bound Integer.MAX_VALUE of a
        // non-negative range.
        g_tunableDefs.put(
            TUNABLE_NAMES[TUNABLE_ID_PIPE_BUFFER_SIZE],
            new TunableDef(
                TUNABLE_ID_PIPE_BUFFER_SIZE,
                0,
                0,
                Integer.MAX_VALUE,
                0,
                DEFAULT_VALUE_MAXINT));
    }
}
