package com.norberen.eclipse.editor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

/** The word at an offset (hover, go to definition, F1) and the tab column rules (rulers, markers). */
public class EditorHelperTest {

	@Test
	public void wordAtOffsetIsTheWholeHyphenatedName() throws Exception {
		Document document = new Document("    MOVE WS-COUNT TO X.");
		// Offset 9 is the first character of WS-COUNT and offset 12 lies past the hyphen. Both
		// give the whole name.
		assertEquals("WS-COUNT", EditorHelper.getWordFromOffset(document, 9));
		assertEquals("WS-COUNT", EditorHelper.getWordFromOffset(document, 12));
		// Offset 1 is in the leading spaces, where there is no word.
		assertNull(EditorHelper.getWordFromOffset(document, 1));
	}

	@Test
	public void tabsCountToTheNextTabStop() {
		// "\tA": the tab fills columns 1-4, A is column 5 (1 based) and index 1
		assertEquals(1, EditorHelper.transformPosition("\tA", 5, 4) - 1);
		// Mapped back, index 1 of "\tA" gives column 5 again.
		assertEquals(5, EditorHelper.transformToEditorPosition("\tA", 1, 4) - 1);
		// Without tabs the column stays as it is.
		assertEquals(3, EditorHelper.transformPosition("ABC", 3, 4));
	}
}
