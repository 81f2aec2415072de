/*
 * Tests that building a source model from COBOL text fills its data items, sections, paragraphs,
 * folding blocks and check messages. Each test goes through scan, which writes the copybook to a
 * fresh temporary folder and runs SourceModelBuilder with the checker flags. Items are then looked
 * up with SourceModelTest's find and sectionOf. Model line numbers count the copybook's lines at
 * the place where COPY stands.
 */
package com.norberen.eclipse.parser.cobol;

import static com.norberen.eclipse.parser.cobol.SourceModelTest.find;
import static com.norberen.eclipse.parser.cobol.SourceModelTest.sectionOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norberen.eclipse.parser.util.ParserUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SourceModelBuilder.buildSourceModel on COBOL text, as the editor's document runs it: the scanner
 * (jscansrc of the COBOL run-time, here its stand-in in com.norberen.cobol) fills the model, the folding
 * blocks and the messages of the background check (GnuCOBOL's cobc).
 */
class SourceScanTest {

	@TempDir
	Path dir;

	/**
	 * A fixed-format program with area A and area B indentation. WS-TEXT's literal is padded by
	 * %-60s so that it ends at column 72, and it goes on in the next line, whose hyphen in column
	 * 7 marks a continuation.
	 */
	private static final String[] SAMPLE = {
		"      * A customer file report",
		"       IDENTIFICATION DIVISION.",
		"       PROGRAM-ID. SAMPLE.",
		"       ENVIRONMENT DIVISION.",
		"       INPUT-OUTPUT SECTION.",
		"       FILE-CONTROL.",
		"           SELECT CUST-FILE ASSIGN TO \"cust.dat\".",
		"       DATA DIVISION.",
		"       FILE SECTION.",
		"       FD  CUST-FILE.",
		"       01  CUST-REC.",
		"           05 CUST-ID      PIC 9(5).",
		"           05 CUST-NAME    PIC X(20).",
		"       WORKING-STORAGE SECTION.",
		"       78  MAX-COUNT       VALUE 10.",
		"       01  WS-COUNTERS.",
		"           05 WS-COUNT     PIC 9(3) COMP-3 VALUE 0.",
		"           05 WS-STATUS    PIC X VALUE \"N\".",
		"              88 WS-DONE   VALUE \"Y\".",
		"       01  WS-MESSAGE.",
		String.format("%-60s\"HELLO WORLD", "           05 WS-TEXT      PIC X(30) VALUE"),
		"      -    \"S AGAIN\".",
		"           05 WS-UNUSED    PIC S9(4)V99.",
		"       COPY TOTALS.",
		"       PROCEDURE DIVISION.",			// 25, after the copybook's 4 lines 29
		"       MAIN-LOGIC SECTION.",
		"       BEGIN-PARA.",
		"           OPEN INPUT CUST-FILE",
		"           PERFORM READ-PARA UNTIL WS-DONE",
		"           DISPLAY WS-TEXT CPY-TOTAL",
		"           CLOSE CUST-FILE",
		"           GOBACK.",
		"       READ-PARA.",					// 33 / 37
		"           READ CUST-FILE",
		"               AT END SET WS-DONE TO TRUE",
		"               NOT AT END ADD 1 TO WS-COUNT CPY-TOTAL",
		"           END-READ.",				// 37 / 41
		"       END PROGRAM SAMPLE.",
	};

	/**
	 * Builds a model from text that is never written to disk. Only the copybook is a file, in
	 * dir/copy, and that folder is also the copy path handed to the builder. The build must report
	 * success.
	 */
	private SourceModel scan(String name, String directives, String text, String copybook, String copyText)
			throws IOException {
		Path copyDir = Files.createDirectories(dir.resolve("copy"));
		Files.writeString(copyDir.resolve(copybook), copyText);
		SourceModel model = new SourceModel();
		assertTrue(new SourceModelBuilder(model).buildSourceModel(dir.resolve(name).toString(), directives,
				SourceModelBuilder.FLAGS_FOR_CHECKER, copyDir.toString(), text));
		return model;
	}

	@Test
	void aProgramIsScannedIntoItsItemsSectionsAndFoldingBlocks() throws IOException {
		SourceModel model = scan("SAMPLE.cbl", SourceModelBuilder.DIRECTIVES_FOR_CHECKER, String.join("\n", SAMPLE),
				"TOTALS.cpy", "       01  CPY-TOTALS.\n           05 CPY-TOTAL    PIC 9(7) COMP.\n           05 CPY-FLAG     PIC X.\n");
		assertEquals(List.of(), model.getScanMessages());

		BasicDictionaryBlock record = assertInstanceOf(RecordDictionaryBlock.class, find(model, "cust-rec"));
		assertEquals("CUST-FILE", record.getParent().getName());
		assertEquals(SourceModel.BLOCK_FILE_SECTION, sectionOf(record));
		assertEquals("WS-COUNTERS", find(model, "WS-STATUS").getParent().getName());
		assertEquals("WS-STATUS", assertInstanceOf(ConditionDictionaryBlock.class, find(model, "WS-DONE")).getParent().getName());
		// WS-UNUSED follows the continued literal, so its parent shows that the continuation line
		// did not end the WS-MESSAGE group.
		assertEquals("WS-MESSAGE", find(model, "WS-UNUSED").getParent().getName());
		assertEquals(SourceModel.BLOCK_WORKING_STORAGE_SECTION,
				sectionOf(assertInstanceOf(Level78DictionaryBlock.class, find(model, "MAX-COUNT"))));
		// CPY-TOTAL comes from TOTALS.cpy, and because COPY stands in working-storage, the
		// copybook's items join that section.
		DataDictionaryBlock total = (DataDictionaryBlock) find(model, "CPY-TOTAL");
		assertEquals("CPY-TOTALS", total.getParent().getName());
		assertEquals(SourceModel.BLOCK_WORKING_STORAGE_SECTION, sectionOf(total));
		assertEquals("TOTALS.cpy#2", new File(model.getSourceLineInfo(total.getSourceLine()).toString()).getName());
		// WS-UNUSED, used nowhere, has one reference, so the declaration counts as one. CPY-TOTAL
		// is also used in DISPLAY and ADD.
		assertTrue(total.getRefs() > 1);
		assertEquals(1, ((DataDictionaryBlock) find(model, "WS-UNUSED")).getRefs());
		assertEquals("MAIN-LOGIC", find(model, "READ-PARA").getParent().getName());

		// Keys each block by its variable-name attribute, or else by its name, with its line range
		// as start-end.
		Map<String, String> folds = new HashMap<String, String>();
		for (FoldingBlock block : model.getFoldingBlocks()) {
			String name = block.getAttribute(FoldingBlock.COBOL_VARIABLE_NAME_ATTR);
			folds.put(name != null ? name : block.getName(), block.getStartLine() + "-" + block.getEndLine());
		}
		assertEquals("2-42", folds.get("SAMPLE"));
		assertEquals("8-27", folds.get(FoldingBlock.DATA_DIVISION_FOLDING_BLOCK_NAME));
		assertEquals("14-27", folds.get(FoldingBlock.WORKING_STORAGE_FOLDING_BLOCK_NAME));
		assertEquals("29-41", folds.get(FoldingBlock.PROCEDURE_DIVISION_FOLDING_BLOCK_NAME));
		assertEquals("31-36", folds.get("BEGIN-PARA"));
		assertEquals("37-41", folds.get("READ-PARA"));
		assertEquals(33, model.getSourceLineInfo(37).originalLineNumber);
	}

	@Test
	void syntaxErrorsAreReportedOnTheirLineInTheProgramOrCopybook() throws IOException {
		String text = "IDENTIFICATION DIVISION.\nPROGRAM-ID. BAD.\nDATA DIVISION.\nWORKING-STORAGE SECTION.\n"
				+ "COPY BADCPY.\nPROCEDURE DIVISION.\n    DISPLAY NOT-DEFINED\n    GOBACK.\n";
		SourceModel model = scan("BAD.cbl", "SOURCEFORMAT\"FREE\" " + SourceModelBuilder.DIRECTIVES_FOR_CHECKER, text,
				"BADCPY.cpy", "01 B-REC.\n   05 B-FIELD PIC.\n");
		find(model, "B-FIELD");
		Map<String, ScanMessage> messages = new HashMap<String, ScanMessage>();
		for (Object o : model.getScanMessages()) {
			ScanMessage message = (ScanMessage) o;
			assertEquals(2, message.getSeverity(), message.getMessageText());
			messages.put(new File(message.getCopyFile()).getName(), message);
		}
		// Keys are copy file names, so two entries mean one message in the program and one in
		// BADCPY.cpy. A message on the program itself has a copy file with an empty name.
		assertEquals(2, messages.size());
		assertEquals(7, messages.get("").getRow());
		assertTrue(messages.get("").getMessageText().contains("NOT-DEFINED"));
		assertEquals(2, messages.get("BADCPY.cpy").getRow());
	}

	@Test
	void anOverlongFileNameIsRefused() {
		SourceModel model = new SourceModel();
		// A name one character over FILE_NAME_LENGTH_LIMIT is refused and leaves the model without
		// children.
		assertFalse(new SourceModelBuilder(model).buildSourceModel("x".repeat(SourceModelBuilder.FILE_NAME_LENGTH_LIMIT + 1),
				"", 0, "", String.join("\n", SAMPLE)));
		assertFalse(model.hasChildren());
	}
}
