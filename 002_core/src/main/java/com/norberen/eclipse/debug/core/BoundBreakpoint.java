/*
 * Holds one breakpoint bound in a debugged process and caches its style, pass count, hit count and
 * enablement as read through AnimDebugInterop. getBoundDetails refreshes that cache from the
 * interop and clears any staged edits. newBoundDetails and newEnablement stage edits, and
 * setUpdatedBp pushes them back to the interop. While style and pass count are staged, the getters
 * report the staged values instead of the cached ones. setDetails must run before getDetails,
 * because getDetails reads the stored source name and address.
 */
package com.norberen.eclipse.debug.core;

import com.norberen.eclipse.core.GadgetStrings;

public class BoundBreakpoint {

    private DBID                _pendingId;
    private DBID                _boundId;
    private int                 _startColumn             = 0;
    private int                 _endColumn               = 0;
    private int                 _line                    = 0;

    private StringBuffer        _sourceName;
    private StringBuffer        _address;
    private AnimDebugInterop    _animDebugInterop;
    private int                 _passCount               = 0;
    private int                 _style                   = 0;
    private int                 _actualCount             = 0;
    private boolean             _enabled                 = true;

    private long                _realProcessId;
    private int                 _newPassCount            = 0;
    private int                 _newStyle                = 0;
    private boolean             _newEnabled              = true;
    private boolean             _updated                 = false;

    public BoundBreakpoint(AnimDebugInterop animDebugInterop, long realProcessId) {
        _animDebugInterop = animDebugInterop;
        _realProcessId = realProcessId;
    }

    public void setLineDetails(int line, int startCol, int endCol) {
        _line = line;
        _startColumn = startCol;
        _endColumn = endCol;
    }

    public void setDetails(DBID pendingId, DBID boundId, StringBuffer sourceName, StringBuffer address) {
        // The DBID(byte[]) constructor copies the first eight bytes, so this object owns its ids
        // apart from the caller's DBID objects; both arguments must be non-null.
        _pendingId = new DBID(pendingId.dbid());
        _boundId = new DBID(boundId.dbid());
        // Source name and address are kept by reference; getDetails dereferences both.
        _sourceName = sourceName;
        _address = address;
    }

    public DBID get_boundId() {
        return _boundId;
    }

    public DBID get_pendingId() {
        return _pendingId;
    }

    public String[] getDetails() {
        getBoundDetails();
        String[] details = new String[5];
        details[0] = _sourceName.toString();
        details[1] = new StringBuffer().append(GadgetStrings.DebugUI_CommonBreakpointPropertyPage_Line).append(" ") //
                .append(String.valueOf(_line)).append(" ").append(GadgetStrings.DebugUI_CommonBreakpointPropertyPage_Column).append(" ") //
                .append(String.valueOf(_startColumn)).toString();
        details[2] = String.valueOf(_actualCount);
        details[3] = new StringBuffer("0x").append(_address.toString()).toString();
        details[4] = String.valueOf(_realProcessId);
        return details;
    }

    public void getBoundDetails() {
        Integer style = new Integer(0);
        Integer passCount = new Integer(0);
        Integer actualCount = new Integer(0);
        Integer enableFlag = new Integer(0);
        _animDebugInterop.getBreakpointHitCountAndEnablement(_boundId, style, passCount, actualCount, enableFlag);
        _style = style;
        _passCount = passCount;
        _actualCount = actualCount;
        // Any nonzero flag counts as enabled.
        _enabled = enableFlag == 0 ? false : true;
        // Resets the staged enablement to the fresh value and clears the update flag, so a
        // following setUpdatedBp sends nothing until new edits are staged.
        _newEnabled = _enabled;
        _updated = false;
    }

    /**
     * Setting the flag makes getStyle, getPassCount and getEnabled return the staged values.
     */
    public void newBoundDetails(int newStyle, int newPassCount) {
        _updated = true;
        _newStyle = newStyle;
        _newPassCount = newPassCount;
    }

    /**
     * Does not set the update flag, so getEnabled keeps returning the cached value unless
     * newBoundDetails was also called.
     */
    public void newEnablement(boolean newEnabled) {
        _newEnabled = newEnabled;
    }

    /**
     * Enablement is sent only when it differs from the cache, and style and pass count only when
     * staged; the cached fields and flag are left as they are, so call getBoundDetails to resync.
     */
    public void setUpdatedBp() {
        if (_newEnabled != _enabled) {
            _animDebugInterop.enableBreakpoint(_boundId, _newEnabled);
        }
        if (_updated) {
            _animDebugInterop.setBreakpointPassCount(_boundId, _newStyle, _newPassCount);
        }
    }

    /**
     * Applies at once and updates the cache, but leaves the staged enablement untouched.
     */
    public void changeEnablement(boolean enabled) {
        _enabled = enabled;
        _animDebugInterop.enableBreakpoint(_boundId, enabled);
    }

    public int getStyle() {
        if (_updated) {
            return _newStyle;
        }
        return _style;
    }

    public int getPassCount() {
        if (_updated) {
            return _newPassCount;
        }
        return _passCount;
    }

    public boolean getEnabled() {
        if (_updated) {
            return _newEnabled;
        }
        return _enabled;
    }
}
