/*
 * Checks how CompilerMessage.getCompilerMessage turns one line of compiler output in the
 * ERRFORMAT_2 format into a severity, message id, text, source file and row and column, or a
 * copybook and its row. It also checks that lines outside that shape give null or a message of
 * unknown severity.
 */
package com.norberen.eclipse.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Parsing of the compiler's messages into the data of the build's problem markers.
 */
class CompilerMessageTest {

	/**
	 * The format type is handed over as an Integer object, as the calls below need.
	 */
	private static final Integer ERRFORMAT_2 = Integer.valueOf(CompilerMessage.COBOL_COMPILER_MSG_FORMAT_TYPE_ERRFORMAT_2);

	@Test
	void aMessageGivesSeverityIdTextFileAndPosition() {
		// Worked case: the W after the id COBCH0012 gives the warning severity, the text after the
		// two asterisks and spaces up to " : " is the message, and the file comes before (12,8),
		// which gives the row and column.
		CompilerMessage m = CompilerMessage.getCompilerMessage(ERRFORMAT_2,
				"**    COBCH0012W Operand X is not declared : /p/a.cbl(12,8)");
		assertEquals(CompilerMessage.MESSAGE_SEVERITY_WARNING, m.getSeverity());
		assertEquals("COBCH0012", m.getMessageId());
		assertEquals("COBCH0012W Operand X is not declared", m.getMessage());
		assertEquals("/p/a.cbl", m.getSrcFile());
		assertEquals(12, m.getRow());
		assertEquals(8, m.getCol());
		assertNull(m.getCopybookName());

		// a row of spaces means no position
		m = CompilerMessage.getCompilerMessage(ERRFORMAT_2, "**    COBCH0002S Missing file : /p/a.cbl(    ,    )");
		assertEquals("/p/a.cbl", m.getSrcFile());
		assertEquals(0, m.getRow());
	}

	@Test
	void aMessageInACopybookGivesTheCopybookPosition() {
		// The parentheses inside the program's name are not taken for a position. The position
		// belongs to the copybook after the comma, and the program's own row stays 0.
		CompilerMessage m = CompilerMessage.getCompilerMessage(ERRFORMAT_2,
				"**    COBCH0001E Bad (word) : /p/a(1).cbl,/p/c.cpy(3,1)");
		assertEquals(CompilerMessage.MESSAGE_SEVERITY_ERROR, m.getSeverity());
		assertEquals("/p/a(1).cbl", m.getSrcFile());
		assertEquals("/p/c.cpy", m.getCopybookName());
		assertEquals(3, m.getCopybookRow());
		assertEquals(0, m.getRow());
	}

	@Test
	void otherLinesAreNoMessages() {
		// A line without the two asterisks is no message, and a message-like line read under the
		// WB3 format gives null too.
		assertNull(CompilerMessage.getCompilerMessage(ERRFORMAT_2, "* Micro Focus COBOL"));
		assertNull(CompilerMessage.getCompilerMessage(
				Integer.valueOf(CompilerMessage.COBOL_COMPILER_MSG_FORMAT_TYPE_WB3), "COBCH0012W x : a.cbl(1,1)"));
		// A prefixed line without a position still yields a message of unknown severity whose text
		// is everything after the prefix.
		CompilerMessage m = CompilerMessage.getCompilerMessage(ERRFORMAT_2, "**    something without a position");
		assertEquals(CompilerMessage.MESSAGE_SEVERITY_UNKNOWN, m.getSeverity());
		assertEquals("something without a position", m.getMessage());
	}
}
