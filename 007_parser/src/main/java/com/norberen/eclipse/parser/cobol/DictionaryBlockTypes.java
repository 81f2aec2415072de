/*
 * Constant codes used to tag dictionary entries: class types, segment types and data item sub
 * types, plus a map from each sub type code to a display name. The dictionary block subclasses
 * copy a class type code into their CLASS_TYPE field, and setProperties passes it on to
 * BasicDictionaryBlock.
 */
package com.norberen.eclipse.parser.cobol;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a read only class which simply contains values required for the
 * metadata
 */
public class DictionaryBlockTypes {
	/**
	 * Class type codes are bytes, the same type as BasicDictionaryBlock's classType field. The
	 * numbering has gaps: 6, 7, 11 and 19 are not defined here, so code must not assume a dense
	 * range. FILE is used by FileDictionaryBlock, DATA by DataDictionaryBlock, CONDITION by
	 * ConditionDictionaryBlock and ENTRY_POINT by EntryPointDictionaryBlock.
	 */
	public final static byte CLASS_TYPE_FILE = 1;
	public final static byte CLASS_TYPE_PROCEDURE = 2;
	public final static byte CLASS_TYPE_DATA = 3;
	public final static byte CLASS_TYPE_CONDITION = 4;
	public final static byte CLASS_TYPE_LEVEL_78 = 5;
	public final static byte CLASS_TYPE_SWITCH_NAME = 8;
	public final static byte CLASS_TYPE_PROGRAM = 9;
	public final static byte CLASS_TYPE_FILE_KEY = 10;
	public final static byte CLASS_TYPE_MNEMONIC_NAME = 12;
	public final static byte CLASS_TYPE_CALL_CONVENTION = 13;
	public final static byte CLASS_TYPE_ALPHABET_NAME = 14;
	public final static byte CLASS_TYPE_SUB_PROGRAM = 15;
	public final static byte CLASS_TYPE_COMMUNICATION = 16;
	public final static byte CLASS_TYPE_REPORT = 17;
	public final static byte CLASS_TYPE_SCREEN = 18;
	public final static byte CLASS_TYPE_TYPEDEF_NAME = 20;
	public final static byte CLASS_TYPE_TYPEDEF_COMPONENT = 21;
	public final static byte CLASS_TYPE_TYPEDEF_CONDITION = 22;
	public final static byte CLASS_TYPE_PROTOTYPE_NAME = 23;
	public final static byte CLASS_TYPE_SKELETON_NAME = 24;
	public final static byte CLASS_TYPE_ENTRY_POINT = 25;
	public final static byte CLASS_TYPE_REPOSITORY_ENTRY = 26;

	/**
	 * Segment codes are shorts in a high band from 0xf7 (247) to 0xfe (254), with 0xf8 (248)
	 * absent. They are the same type as the segment field of DataDictionaryBlock.
	 */
	public final static short SEGMENT_TYPE_OBJECT_STORAGE = 0xf7;
	public final static short SEGMENT_TYPE_THREAD_STORAGE = 0xf9;
	public final static short SEGMENT_TYPE_FILE_SECTION = 0xfa;
	public final static short SEGMENT_TYPE_WORKING_STORAGE = 0xfb;
	public final static short SEGMENT_TYPE_SPECIAL_REGISTER = 0xfc;
	public final static short SEGMENT_TYPE_LOCAL_STORAGE = 0xfd;
	public final static short SEGMENT_TYPE_LINKAGE_SECTION = 0xfe;

	/**
	 * Sub type codes run from 0 to 24 with no gaps and are declared short, while
	 * BasicDictionaryBlock stores subType as a byte. Comparing the two widens the byte, and every
	 * code here fits in a byte.
	 */
	public final static short SUB_TYPE_DI_NUMERIIC_DISPLAY = 0;
	public final static short SUB_TYPE_DI_COMP = 1;
	public final static short SUB_TYPE_DI_COMP_5 = 2;
	public final static short SUB_TYPE_DI_COMP_X = 3;
	public final static short SUB_TYPE_DI_POINTER = 4;
	public final static short SUB_TYPE_DI_BLL_CELL = 5;
	public final static short SUB_TYPE_DI_PROCEDURE_POINTER = 6;
	public final static short SUB_TYPE_DI_INDEX = 7;
	public final static short SUB_TYPE_DI_ALPHANUMERIC = 8;
	public final static short SUB_TYPE_DI_ALPHANUMERIC_JUST = 9;
	public final static short SUB_TYPE_DI_ALPHABETIC = 10;
	public final static short SUB_TYPE_DI_ALPHABETIC_JUST = 11;
	public final static short SUB_TYPE_DI_EDITED_NUMERIC = 12;
	public final static short SUB_TYPE_DI_EDITED_ALPHABETIC = 13;
	public final static short SUB_TYPE_DI_EDITED_ALPHANUMERIC = 14;
	public final static short SUB_TYPE_DI_EDITED_JUST_ALPHANUMERIC = 15;
	public final static short SUB_TYPE_DI_COMP_1 = 16;
	public final static short SUB_TYPE_DI_COMP_2 = 17;
	public final static short SUB_TYPE_DI_COMP_3 = 18;
	public final static short SUB_TYPE_DI_FLOAT = 19;
	public final static short SUB_TYPE_DI_GROUP = 20;
	public final static short SUB_TYPE_DI_COMP_6 = 21;
	public final static short SUB_TYPE_DI_OBJECT_REFERENCE = 22;
	public final static short SUB_TYPE_DI_DBCS = 23;
	public final static short SUB_TYPE_DI_DBCS_EDITED = 24;

	/**
	 * This private map is filled once by the static initializer. Its keys are boxed Short objects,
	 * so a lookup key must be a Short as well: an Integer or Byte with the same number will not
	 * match, because Short.equals accepts only a Short.
	 */
	private static final Map DATA_ITEM_TYPES = new HashMap();
	static {
		// There is one entry for each sub type code, 25 in all, so every code from 0 to 24 has a
		// name.
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_NUMERIIC_DISPLAY), "Numeric Display"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_COMP), "COMP"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_COMP_5), "COMP5"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_COMP_X), "COMPX"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_POINTER), "Pointer"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_BLL_CELL), "BLL Cell"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_PROCEDURE_POINTER), "Procedure Pointer"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_INDEX), "Index"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_ALPHANUMERIC), "Alphanumeric"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_ALPHANUMERIC_JUST), "Alphanumeric Justified"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_ALPHABETIC), "Alphabetic"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_ALPHABETIC_JUST), "Alphabetic Justified"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_EDITED_NUMERIC), "Edited Numeric"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_EDITED_ALPHABETIC), "Edited Alphabetic"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_EDITED_ALPHANUMERIC), "Edited Alphanumeric"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_EDITED_JUST_ALPHANUMERIC), "Edited Justified Alphanumeric"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_COMP_1), "COMP1"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_COMP_2), "COMP2"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_COMP_3), "COMP3"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_FLOAT), "FLOAT"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_GROUP), "GROUP"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_COMP_6), "COMP6"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_OBJECT_REFERENCE), "Object Reference"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_DBCS), "DBCS"); //$NON-NLS-1$
		DATA_ITEM_TYPES.put(new Short(SUB_TYPE_DI_DBCS_EDITED), "DBCS Edited"); //$NON-NLS-1$
	}

}
