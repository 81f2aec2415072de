package com.norberen.eclipse.project.dependencies;

import com.norberen.eclipse.project.Project;

/**
 * Settings for one compilation. The scanner reads margins and tab size through these getters each
 * time it advances, so changes apply at once.
 */
public class CompileUnit {

    /**
     * The default dialect
     */
    private int _dialect = 0;

    /**
     * The default format
     */
    private int _sourceFormat = 1;

    /**
     * The default tab setting
     */
    private int _tabSize = 8;
    
    /**
     * Constructor
     */
    public CompileUnit() {
        super();
    }
    
    /**
     * Constructor
     * @param mainfile
     * @param project
     */
    public CompileUnit(SourceFile mainfile, Project project) {
        // Both arguments are ignored, and the defaults above apply.
        this();
    }
    
    
    /**
     * @return the dialect
     */
    public int getDialect() {
        return _dialect;
    }

    /**
     * @param dialect the dialect to set
     */
    public void setDialect(int dialect) {
        this._dialect = dialect;
    }

    public int getIndicatorCol() {
        // Looked up from SourceFormat by the current format number on every call; nothing is
        // cached.
        return SourceFormat.getFormat(_sourceFormat).getIndicatorCol();
    }

    public int getLeftMargin() {
        return SourceFormat.getFormat(_sourceFormat).getLeftMargin();
    }

    public boolean IsMfCommentEnabled() {
        // Always true, so '*' or a character above 0x7f in column 1 always makes a comment line.
        return true;
    }

    public int getRightMargin() {
        return SourceFormat.getFormat(_sourceFormat).getRightMargin();
    }

    /**
     * @return the sourceFormat
     */
    public int getSourceFormat() {
        return _sourceFormat;
    }

    /**
     * @param sourceFormat the sourceFormat to set
     */
    public void setSourceFormat(int sourceFormat) {
        this._sourceFormat = sourceFormat;
    }

    /**
     * @return the tabSize
     */
    public int getTabSize() {
        // The scanner adds this many columns for each tab.
        return _tabSize;
    }

    /**
     * @param tabSize the tabSize to set
     */
    public void setTabSize(int tabSize) {
        this._tabSize = tabSize;
    }

    /**
     * Stub method, always returns false
     */
    public boolean MapPathLineToHandleSeqNo(String filenameIn, int linenoIn, Object cdi2Handle, int seqno) {
        return false;
    }
}
