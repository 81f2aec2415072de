/*
 * A data dictionary block subtype that adds only its own serialization id.
 */
package com.norberen.eclipse.parser.cobol;

public class RecordDictionaryBlock extends DataDictionaryBlock {

	private static final long serialVersionUID = 105025362267511652L;

}
