/*
 * Checks the folding blocks that SourceModelBuilder makes from nested pushNew and pop events
 * carrying start and end location attributes. The helpers open a block with its start location and
 * collect each finished block by its variable name, where it has one, or else by its block name.
 * The regions are compared as start line to end line. The cases cover labels that end where the
 * next label starts, blocks that take their end from the last child, and variables without a
 * location, which are left out.
 */
package com.norberen.eclipse.parser.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The folding regions SourceModelBuilder makes of the scanner's pushNew / addAttribute / pop events.
 */
class FoldingBlockTest {

	/**
	 * A location is "line,column". Only the line part is checked here, through the blocks' start
	 * and end lines.
	 */
	private static void open(SourceModelBuilder b, String name, String loc) {
		b.pushNew(name, (short) 0);
		b.addAttribute(FoldingBlock.START_LOCATION_ATTR, loc, (short) 0);
	}

	/**
	 * A later block with the same key replaces an earlier one in the map, so each test gives every
	 * block a distinct key.
	 */
	private static Map<String, String> regions(SourceModel model) {
		Map<String, String> res = new HashMap<String, String>();
		for (FoldingBlock block : model.getFoldingBlocks()) {
			String name = block.getAttribute(FoldingBlock.COBOL_VARIABLE_NAME_ATTR);
			res.put(name != null ? name : block.getName(), block.getStartLine() + "-" + block.getEndLine());
		}
		return res;
	}

	@Test
	void labelsEndWhereTheNextLabelStartsAndTheLastAtTheDivisionEnd() {
		SourceModel model = new SourceModel();
		SourceModelBuilder b = new SourceModelBuilder(model);
		// The division, its section and both paragraphs nest in this order. Only the division gets
		// an end location, and only after its children are popped.
		open(b, FoldingBlock.PROCEDURE_DIVISION_FOLDING_BLOCK_NAME, "10,8");
		open(b, FoldingBlock.PROCEDURE_SECTION_FOLDING_BLOCK_NAME, "11,8");
		b.addAttribute(FoldingBlock.COBOL_VARIABLE_NAME_ATTR, "MAIN-SECTION", (short) 0);
		open(b, FoldingBlock.PROCEDURE_PARA_FOLDING_BLOCK_NAME, "12,8");
		b.addAttribute(FoldingBlock.COBOL_VARIABLE_NAME_ATTR, "FIRST-PARA", (short) 0);
		b.pop(FoldingBlock.PROCEDURE_PARA_FOLDING_BLOCK_NAME, (short) 0);
		open(b, FoldingBlock.PROCEDURE_PARA_FOLDING_BLOCK_NAME, "20,8");
		b.addAttribute(FoldingBlock.COBOL_VARIABLE_NAME_ATTR, "SECOND-PARA", (short) 0);
		b.pop(FoldingBlock.PROCEDURE_PARA_FOLDING_BLOCK_NAME, (short) 0);
		b.pop(FoldingBlock.PROCEDURE_SECTION_FOLDING_BLOCK_NAME, (short) 0);
		b.addAttribute(FoldingBlock.END_LOCATION_ATTR, "30,20", (short) 0);
		b.pop(FoldingBlock.PROCEDURE_DIVISION_FOLDING_BLOCK_NAME, (short) 0);

		Map<String, String> regions = regions(model);
		assertEquals("10-30", regions.get(FoldingBlock.PROCEDURE_DIVISION_FOLDING_BLOCK_NAME));
		assertEquals("11-30", regions.get("MAIN-SECTION"));
		assertEquals("12-19", regions.get("FIRST-PARA"));
		assertEquals("20-30", regions.get("SECOND-PARA"));
	}

	@Test
	void aBlockWithoutEndTakesTheEndOfItsLastChildAndUnlocatedVariablesAreDropped() {
		SourceModel model = new SourceModel();
		SourceModelBuilder b = new SourceModelBuilder(model);
		open(b, FoldingBlock.PROGRAM_FOLDING_BLOCK_NAME, "1,8");
		open(b, FoldingBlock.WORKING_STORAGE_FOLDING_BLOCK_NAME, "5,8");
		// This variable block never gets a start location, so it yields no region, and the map
		// keeps only the two located blocks.
		b.pushNew(FoldingBlock.COBOL_VARIABLE_BLOCK_NAME, (short) 0);
		b.pop(FoldingBlock.COBOL_VARIABLE_BLOCK_NAME, (short) 0);
		b.addAttribute(FoldingBlock.END_LOCATION_ATTR, "9,30", (short) 0);
		b.pop(FoldingBlock.WORKING_STORAGE_FOLDING_BLOCK_NAME, (short) 0);
		b.pop(FoldingBlock.PROGRAM_FOLDING_BLOCK_NAME, (short) 0);

		Map<String, String> regions = regions(model);
		assertEquals(2, regions.size());
		// Working storage ends at its own end line, 9. The program, given no end, takes the end of
		// its last child, also 9, so it spans 1-9.
		assertEquals("5-9", regions.get(FoldingBlock.WORKING_STORAGE_FOLDING_BLOCK_NAME));
		assertEquals("1-9", regions.get(FoldingBlock.PROGRAM_FOLDING_BLOCK_NAME));
	}
}
