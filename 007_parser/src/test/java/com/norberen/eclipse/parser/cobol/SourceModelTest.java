/*
 * Builds a small COBOL program through SourceModelBuilder's add callbacks, in the way the source
 * scanner calls them, and checks the SourceModel that results. The checks cover definitions found
 * through ParserUtil by name in any case, the nesting from parent ids, and the data section an
 * item lands in, which comes from its segment id. They also cover the order in which ModelIterator
 * visits parents and children, filtering by class, and a rebuild after clear that leaves no old
 * items. The comment before build gives the program the calls stand for.
 */
package com.norberen.eclipse.parser.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.parser.util.ParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The parser model as the source scanner builds it through SourceModelBuilder's callbacks, and the
 * lookups and iterations the editor (outline, hover, go to definition, highlighting) rest on.
 */
class SourceModelTest {

	/**
	 * These are the segment ids the builder takes with each data item, and the segment decides
	 * which data section the item goes under.
	 */
	private static final short FILE = (short) SourceModel.FILE_SECTION_SEGMENT_ID;
	private static final short WS = (short) SourceModel.WORKING_STORAGE_SEGMENT_ID;
	private static final short LINKAGE = (short) SourceModel.LINKAGE_SEGMENT_ID;

	/*
	 * PROGRAM-ID. PROG1.  FILE SECTION. FD CUST-FILE. 01 CUST-REC PIC X(80).
	 * WORKING-STORAGE SECTION. 01 WS-GROUP. 05 <p>FIELD PIC X(10). 88 IS-DONE VALUE 'Y'. 05 FILLER PIC X.
	 * 78 MAX-ITEMS VALUE 10.  LINKAGE SECTION. 01 LK-PARM PIC 9(4).
	 * PROCEDURE DIVISION. MAIN-SECTION SECTION. MAIN-PARA.
	 */
	private static void build(SourceModel model, String p) {
		// Only the field's name takes the prefix p, so a rebuild with another prefix can tell the
		// old item from the new one.
		SourceModelBuilder b = new SourceModelBuilder(model);
		// After the name and a byte, the short arguments of each call give the item's id, a zero,
		// its parent's id and its line. The ids, not the order of the calls, tie items to their
		// parents.
		b.addProgramDictionaryBlock("PROG1", (byte) 0, (short) 1, (short) 0, (short) 0, (short) 1,
				(short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (byte) 0, (byte) 0, (byte) 0, "PROG1");
		b.addFileDictionaryBlock("CUST-FILE", (byte) 0, (short) 20, (short) 0, (short) 0, (short) 3,
				(byte) 0, (short) 0, (short) 80, (short) 80, (short) 21, (short) 0, (short) 0, (short) 0);
		// Parent id 20 is the file description CUST-FILE, so CUST-REC becomes a record of that
		// file.
		data(b, "CUST-REC X(80)", 21, 20, 4, FILE, 80);
		data(b, "WS-GROUP", 2, 0, 6, WS, 11);
		// Parent 2 puts the field under WS-GROUP, and the condition's parent 3 puts IS-DONE under
		// the field.
		data(b, p + "FIELD X(10)", 3, 2, 7, WS, 10);
		b.addConditionDictionaryBlock("IS-DONE", (byte) 0, (short) 4, (short) 0, (short) 3, (short) 8, (byte) 0, "Y");
		// The FILLER item is added like any other field, yet the lookup by name never finds it.
		data(b, "FILLER X", 5, 2, 9, WS, 1);
		// The level 78 constant gets no segment argument, and still lands in working storage, as
		// the section check shows.
		b.addLevel78DictionaryBlock("MAX-ITEMS", (byte) 0, (short) 6, (short) 0, (short) 0, (short) 10, (short) 2, "10");
		data(b, "LK-PARM 9(4)", 7, 0, 12, LINKAGE, 4);
		// MAIN-PARA's parent id 8 is this section's id, which makes the paragraph a child of
		// MAIN-SECTION.
		b.addProcedureDictionaryBlock("MAIN-SECTION", (byte) 0, (short) 8, (short) 0, (short) 0, (short) 14,
				(short) 0, (short) 0, (short) 0);
		b.addProcedureDictionaryBlock("MAIN-PARA", (byte) 0, (short) 9, (short) 0, (short) 8, (short) 15,
				(short) 0, (short) 0, (short) 0);
	}

	/**
	 * Adds one data item. The name may carry its picture after a space, which the lookup ignores
	 * and the information label shows. The size is the byte count the label reports. The boolean
	 * passed as parentId == 0 is true only for top-level items, and the remaining flags are all
	 * zero.
	 */
	private static void data(SourceModelBuilder b, String nameAndPicture, int id, int parentId, int line,
			short segment, int size) {
		b.addDataDictionaryBlock(nameAndPicture, (byte) 0, (short) id, (short) 0, (short) parentId, (short) line,
				segment, (short) 0, (short) size, parentId == 0, false, false, false, (short) 0, (short) 0,
				(short) 0, (short) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 2);
	}

	private static SourceModel model() {
		SourceModel model = new SourceModel();
		build(model, "WS-");
		return model;
	}

	/**
	 * Asserts exactly one definition, putting the name in the failure message, and returns it.
	 */
	static BasicDictionaryBlock find(SourceModel model, String name) {
		List found = ParserUtil.findDefinition(model, name);
		assertEquals(1, found.size(), name);
		return (BasicDictionaryBlock) found.get(0);
	}

	/**
	 * Climbs the parent chain to the nearest DataSectionBlock and returns its identity, the
	 * section name.
	 */
	static String sectionOf(BasicDictionaryBlock block) {
		while (!(block instanceof DataSectionBlock))
			block = block.getParent();
		return ((DataSectionBlock) block).getIdentity();
	}

	@Test
	void definitionsAreFoundOnceByNameInAnyCaseWithTheirNesting() {
		SourceModel model = model();
		// The lookup ignores case: "ws-field" and "Is-Done" find the upper-case definitions.
		DataDictionaryBlock field = assertInstanceOf(DataDictionaryBlock.class, find(model, "ws-field"));
		assertEquals("WS-GROUP", field.getParent().getName());
		assertEquals("WS-FIELD", find(model, "Is-Done").getParent().getName());
		assertEquals("MAIN-SECTION", find(model, "main-para").getParent().getName());
		// The label joins the name, the picture from the name string and the size handed to the
		// builder: 10 bytes for X(10).
		assertEquals("WS-FIELD X(10) (10 bytes)", ParserUtil.getInformationLabel(field));
		// For the constant, the label shows VALUE with the value string "10" and the 2 bytes from
		// its last short argument.
		assertEquals("MAX-ITEMS VALUE 10 (2 bytes)", ParserUtil.getInformationLabel(find(model, "MAX-ITEMS")));
		// FILLER is never a definition, and a mere prefix of names such as WS finds nothing.
		assertTrue(ParserUtil.findDefinition(model, "FILLER").isEmpty());
		assertTrue(ParserUtil.findDefinition(model, "WS").isEmpty());
	}

	@Test
	void itemsGoToTheSectionOfTheirSegment() {
		SourceModel model = model();
		assertEquals(SourceModel.BLOCK_WORKING_STORAGE_SECTION, sectionOf(find(model, "WS-FIELD")));
		assertEquals(SourceModel.BLOCK_WORKING_STORAGE_SECTION, sectionOf(find(model, "MAX-ITEMS")));
		assertEquals(SourceModel.BLOCK_LINKAGE_SECTION, sectionOf(find(model, "LK-PARM")));
		// The record lies under its file description, which lies in the file section.
		BasicDictionaryBlock record = find(model, "CUST-REC");
		assertInstanceOf(RecordDictionaryBlock.class, record);
		assertEquals("CUST-FILE", record.getParent().getName());
		assertEquals(SourceModel.BLOCK_FILE_SECTION, sectionOf(record));
	}

	@Test
	void iterationVisitsParentsBeforeOrAfterTheirChildren() {
		SourceModel model = model();
		// Top-bottom visits a parent before its children and bottom-top visits it after them.
		// Iteration type 0 is rejected outright.
		assertTrue(names(model, ModelIterator.ITERATION_TOP_BOTTOM).toString().contains("WS-GROUP, WS-FIELD, IS-DONE"));
		assertTrue(names(model, ModelIterator.ITERATION_BOTTOM_TOP).toString().contains("IS-DONE, WS-FIELD, WS-GROUP"));
		assertThrows(IllegalArgumentException.class, () -> new ModelIterator(model, 0));

		// Only WS-GROUP, WS-FIELD, MAX-ITEMS and LK-PARM pass the filter, in source order. The
		// record, the condition, FILLER and the procedures do not.
		ModelFilterVisitor filter = new ModelFilterVisitor(new Class[] { DataDictionaryBlock.class, Level78DictionaryBlock.class });
		new ModelIterator(model).iterate(filter);
		List names = new ArrayList();
		for (Object item : filter.getFilteredItems())
			names.add(((BasicDictionaryBlock) item).getName());
		assertEquals(List.of("WS-GROUP", "WS-FIELD", "MAX-ITEMS", "LK-PARM"), names);
	}

	private static List names(SourceModel model, int iterationType) {
		List names = new ArrayList();
		// The visitor is a lambda that keeps only named dictionary blocks, so unnamed items do not
		// appear in the joined list.
		new ModelIterator(model, iterationType).iterate(item -> {
			if (item instanceof BasicDictionaryBlock && ((BasicDictionaryBlock) item).getName() != null)
				names.add(((BasicDictionaryBlock) item).getName());
		});
		return names;
	}

	@Test
	void aClearedModelIsRebuiltWithoutStaleItems() {
		SourceModel model = model();
		// Clearing must drop every item, including the sections' children, so the rebuild neither
		// finds WS-FIELD nor keeps it next to NEW-FIELD.
		model.clear();
		build(model, "NEW-");
		assertTrue(ParserUtil.findDefinition(model, "WS-FIELD").isEmpty());
		BasicDictionaryBlock field = find(model, "NEW-FIELD");
		assertEquals(SourceModel.BLOCK_WORKING_STORAGE_SECTION, sectionOf(field));
		// The group has exactly one own child, the new field, which shows that the old field did
		// not remain beside it.
		assertEquals(1, ((ContainerDictionaryBlock) field.getParent()).getOwnChildren().size());
	}
}
