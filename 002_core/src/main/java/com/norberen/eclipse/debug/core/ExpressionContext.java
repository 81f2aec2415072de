/*
 * Wraps a 40-byte expression context block that is compared by content.
 */
package com.norberen.eclipse.debug.core;

import java.util.Arrays;

public final class ExpressionContext {

    private byte[] _context = new byte[40];

    public ExpressionContext() {
        for (int i = 0; i < 40; i++) {
            _context[i] = 0;
        }
    }

    /**
     * Keeps the given array itself rather than a copy, and does not check its length against
     * size().
     */
    public ExpressionContext(byte[] context) {
        _context = context;
    }

    public byte[] context() {
        return _context;
    }

    public static int size() {
        return 40;
    }

    public boolean equals(ExpressionContext context) {
        return Arrays.equals(_context, context.context());
    }
}
