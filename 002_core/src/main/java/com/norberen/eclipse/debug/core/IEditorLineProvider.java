package com.norberen.eclipse.debug.core;

/**
 * Extension of editor line selections to separate from editor and debugger plugin.
 */
public interface IEditorLineProvider {
    /**
     * May return null. Callers pass an absolute source path.
     */
    public String getStringLine(String fileLocation, int lineNumber);
}
