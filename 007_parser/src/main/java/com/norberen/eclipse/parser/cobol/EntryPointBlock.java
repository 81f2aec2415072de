/*
 * Container dictionary entry that adds nothing to ContainerDictionaryBlock's child handling.
 */
package com.norberen.eclipse.parser.cobol;

public class EntryPointBlock extends ContainerDictionaryBlock {
	private static final long serialVersionUID = 3031800812645377416L;
}
