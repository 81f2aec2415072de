/*
 * Re-indents a resolved template so that each line after the first starts with the same text that
 * precedes the completion offset on the document line, and moves variable offsets to match. format
 * reads the prefix from the document and splits the buffer text on newlines. It records each
 * original line's span, rebuilds the text with the prefix added, and shifts every variable offset
 * by one prefix length per prefixed line before it. It then writes the new text and variables back
 * into the same buffer.
 */
package com.norberen.eclipse.editor.templates;

import com.norberen.eclipse.editor.PluginLog;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateVariable;

/**
 * Used to indent templates
 */
public class CobolTemplateFormater {

	private final static String lineSeparator = "\n";
    public static void format(TemplateBuffer buffer, CobolTemplateContext context) {
        IDocument document = context.getDocument();
        try {
	        // Get line where replacing will happen
            IRegion region = document.getLineInformationOfOffset(context.getCompletionOffset());
            
            // Get the indentation string
            int prefixLen = context.getCompletionOffset() - region.getOffset();
            // The prefix is everything on the completion line before the caret, whitespace or not;
            // if the caret is at column 0 the prefix is empty and nothing moves.
            String prefix = document.get(region.getOffset(), prefixLen);

            
            // split drops trailing empty strings, so a final newline is not kept here; the check
            // below decides whether to restore it.
            String[] strings = buffer.getString().split(lineSeparator);
            StringBuffer stringBuffer = new StringBuffer(strings[0] + lineSeparator);
            IRegion[] regions = new IRegion[strings.length];
            int lineOffset = 0;
            // The +1 counts the one-character separator, and the last line gets it too, so an
            // offset equal to the text's end still falls inside the last region.
            int lineLen = strings[0].length() + 1;
            regions[0] = new Region(lineOffset, lineLen);
            lineOffset += lineLen;
            for (int i = 1; i < strings.length; i++) {
                String string = strings[i];
                // Make note of the offets of this split because we will need
                // to shift template variable offsets.
                lineLen = strings[i].length() + 1;
                regions[i] = new Region(lineOffset, lineLen);
                lineOffset += lineLen;
                stringBuffer.append(prefix + string + lineSeparator);
            }
            // Every line got a separator appended, so one is removed unless the original text
            // ended with a newline.
            if (!buffer.getString().endsWith(lineSeparator)) {
                stringBuffer.setLength(stringBuffer.length() - lineSeparator.length());
            }
            
            TemplateVariable[] variables = buffer.getVariables();
            for (int i = 0; i < variables.length; i++) {
                TemplateVariable variable = variables[i];
                int[] offsets = variable.getOffsets();
                for (int j = 0; j < offsets.length; j++) {
                    int offset = offsets[j];
                    for (int k = 0; k < regions.length; k++) {
                        IRegion lineRegion = regions[k];
                        if(offset >= lineRegion.getOffset() && offset < lineRegion.getOffset() + lineRegion.getLength()) {
                            offsets[j] = offset + k*prefixLen;
                            break;
                        }
                    }
                }
                variable.setOffsets(offsets);
            }
            
            buffer.setContent(stringBuffer.toString(), variables);
            
        } catch (BadLocationException e) {
            PluginLog.logError(e);
        }
    }
}
