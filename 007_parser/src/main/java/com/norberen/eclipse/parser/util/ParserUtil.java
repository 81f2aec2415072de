package com.norberen.eclipse.parser.util;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.DataDictionaryBlock;
import com.norberen.eclipse.parser.cobol.IdFindVisitor;
import com.norberen.eclipse.parser.cobol.Level78DictionaryBlock;
import com.norberen.eclipse.parser.cobol.ModelIterator;
import com.norberen.eclipse.parser.cobol.ProcedureDictionaryBlock;
import com.norberen.eclipse.parser.cobol.SourceModel;

import java.text.MessageFormat;
import java.util.List;

/**
 * Contains utility methods for parsing COBOL artifacts.
 */
public class ParserUtil {

	/**
	 * Prevents instantiation.
	 */
	private ParserUtil() {}

	/**
	 * Provides a simple textual description of a model block.
	 * @param block Dictionary block.
	 * @return String describing block.
	 */
	public static String getInformationLabel(BasicDictionaryBlock block) {

		// The first matching instanceof branch wins. Any other block type falls back to the
		// generic pattern.
		String res;

		if (block instanceof DataDictionaryBlock) {

			DataDictionaryBlock dataDictionaryBlock = (DataDictionaryBlock) block;

			// Array order fixes the placeholders: {0} name, {1} PIC clause, {2} size.
			res =
				MessageFormat.format(
					GadgetStrings.Parser_Util_DataInfo,
					new Object[] {dataDictionaryBlock.getName(),
						dataDictionaryBlock.getPicClause(),
						new Short(dataDictionaryBlock.getSize())});

		} else if (block instanceof ProcedureDictionaryBlock) {

			ProcedureDictionaryBlock procedureDictionaryBlock = (ProcedureDictionaryBlock) block;

			res =
				MessageFormat.format(
					GadgetStrings.Parser_Util_ProcedureInfo,
					new Object[] {procedureDictionaryBlock.getName()});

		} else if (block instanceof Level78DictionaryBlock) {

			Level78DictionaryBlock level78DictionaryBlock = (Level78DictionaryBlock) block;

			// Same order as the data case, with the literal value taking the place of the PIC
			// clause.
			res =
				MessageFormat.format(
					GadgetStrings.Parser_Util_Level78Info,
					new Object[] {level78DictionaryBlock.getName(),
						level78DictionaryBlock.getLiteralValue(),
						new Short(level78DictionaryBlock.getSize())});

		} else {

			// The block itself is the argument, so the label shows its toString.
			res = MessageFormat.format(GadgetStrings.Parser_Util_Info, new Object[] {block});

		}

		return res;

	}

	/**
	 * Finds the blocks that define the given name.
	 * @param sourceModel Source model to search.
	 * @param blockName  Name of block to find.
	 * @return Blocks whose definition indicates that name.
	 */
	public static List findDefinition(SourceModel sourceModel, String blockName) {

		// The iterator walks the whole model, so the visitor's result may hold several definitions
		// or none.
		IdFindVisitor idFindVisitor = new IdFindVisitor(blockName);
		ModelIterator modelIterator = new ModelIterator(sourceModel);

		modelIterator.iterate(idFindVisitor);
		List res = idFindVisitor.getResult();

		return res;

	}

}
