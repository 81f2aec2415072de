/*
 * Word detector treating each of + - = / * < > ( ) as both word start and word part, so
 * findWordFromOffset with it returns a run of adjacent operator characters.
 */
package com.norberen.eclipse.editor.util;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * Operator symbol word detector.
 *
 */
public class OperatorWordDetector implements IWordDetector
{
    static private final String OPERATOR_SYMBOLS = "+-=/*<>()"; 

    public boolean isWordPart(char c)
    {
        if (OPERATOR_SYMBOLS.indexOf(c) >= 0)
            return true;
        return false;
    }

    public boolean isWordStart(char c)
    {
        return isWordPart(c);
    }
}
