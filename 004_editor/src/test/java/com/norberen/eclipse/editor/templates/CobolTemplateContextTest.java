/*
 * Checks that CobolTemplateContext starts each following line of a template with the whitespace
 * that precedes the insert offset, and that variable offsets move by the characters added.
 */
package com.norberen.eclipse.editor.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.junit.jupiter.api.Test;

/** A template inserted in a line keeps the indentation of that line on its following lines. */
public class CobolTemplateContextTest {

	@Test
	public void followingLinesGetTheIndentationAndTheVariablesMoveWithThem() throws Exception {
		// The line has eleven spaces and offset 11 is its end, so the inserted lines get eleven
		// spaces of indentation.
		Document document = new Document("           \n");
		CobolTemplateContext context = new CobolTemplateContext(new CobolContextType(), document, 11, 0);
		Template template = new Template("if", "", CobolContextType.COBOL_CONTEXT_TYPE, "IF ${condition}\n   ${cursor}\nEND-IF", true);
		TemplateBuffer buffer = context.evaluate(template);

		// Line two has its own three spaces plus the eleven added, fourteen in all. The cursor,
		// three spaces into that line in the template, lands at 12 + 1 + 14 = 27, after all of
		// them.
		assertEquals("IF condition\n              \n           END-IF", buffer.getString());
		for (TemplateVariable variable : buffer.getVariables())
			if ("cursor".equals(variable.getType()))
				assertEquals("IF condition\n              ".length(), variable.getOffsets()[0]);
	}
}
