package com.norberen.eclipse.debug.core.cobol.model;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.debug.core.AnimDebugInterop;
import com.norberen.eclipse.debug.core.BoundBreakpoint;
import com.norberen.eclipse.debug.core.DBID;
import com.norberen.eclipse.debug.core.DebuggerUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Line breakpoint backed by a workspace marker. Back-end ids created per session are kept as
 * pending ids, each mapped to the AnimDebugInterop that created it. Style and pass count edits are
 * staged in the _new fields until setUpdatedBp() commits them.
 */
public class CobolLineBreakpoint extends LineBreakpoint
{
    private static String MARKER_ID = "com.norberen.eclipse.debug.core.cobolLineBreakpointMarker"; //$NON-NLS-1$
    private static String HIT_COUNT = "hitCount"; //$NON-NLS-1$
    private static String STYLE = "bpStyle"; //$NON-NLS-1$

    private String _fileLocation = null;
    private int _lineNumber = 0;
    private int _columnNumber = 0;
    private int _style = 0;
    private int _passCount = 0;
    private String _doStatement = ""; //$NON-NLS-1$
    private boolean _bpEnabled = true;

    private Hashtable _pendingBreakpoints = new Hashtable();
    private ArrayList _boundBreakpoints = new ArrayList();
    private int _errorCode = 0;

    private int _newPassCount = 0;
    private int _newStyle = 0;
    private boolean _newEnabled = true;
    private boolean _updated = false;

    /**
     * Default constructor for Cobol Line Breakpoint, used when the breakpoint
     * is restored from an existing marker.
     */
    public CobolLineBreakpoint()
    {
    }

    private void initBp()
    {
        // Once a marker exists, this runs on every call, so marker values overwrite the cached
        // fields each time.
        if (_fileLocation == null || markerExists())
        {
            try
            {
                IMarker marker = getMarker();
                if (marker != null)
                {
                    IResource res = marker.getResource();
                    if (res != null)
                    {
                        _fileLocation = getFileLocation();
                        _lineNumber = getLineNumber();
                    }

                    // Style and hit count are custom marker attributes that default to 0 when
                    // absent.
                    _style =  getMarker().getAttribute(STYLE, 0);
                    _passCount =  getMarker().getAttribute(HIT_COUNT, 0);
                }
            }
            catch(CoreException e)
            {
                Activator.log(e);
            }
        }
    }

    /**
     * Create a new Line Breakpoint object.
     * 
     * @param resource
     *            the file that is the location of the breakpoint
     * @param lineNumber
     *            the line number for the breakpoint
     * @throws DebugException 
     */
    public CobolLineBreakpoint(final IResource resource, final int lineNumber) throws DebugException
    {
        IWorkspaceRunnable workspaceRunnable = new IWorkspaceRunnable()
        {

            public void run(IProgressMonitor monitor) throws CoreException
            {

                // Runs under the resource's marker rule, so the marker and its attributes are
                // created in one workspace operation.
                setMarker(resource.createMarker(MARKER_ID));
                ensureMarker().setAttribute(IBreakpoint.ID, getModelIdentifier());
                ensureMarker().setAttribute(IMarker.LINE_NUMBER, lineNumber);
                setEnabled(true);
            }

        };
        run(getMarkerRule(resource), workspaceRunnable);

    }

    /**
     * Static method to find the real breakpoint register with ANIM. This will
     * return NULL if the breakpoint cannot be found.
     * 
     * @param dbid
     *            the id that the breakpoint will be registered with.
     * @return the breakpoint if it exists, or NULL if it does not.
     */
    public static CobolLineBreakpoint findBreakpointByID(DBID dbid)
    {

        // Matches pending ids only, not bound ids, and returns the first breakpoint holding the
        // id. The Hashtable lookup relies on DBID equals and hashCode.
        DebugPlugin debugPlugIn = DebugPlugin.getDefault();
        if (debugPlugIn != null)
        {
            // Get the breakpoint manager.
            IBreakpoint[] breakpoints = debugPlugIn.getBreakpointManager()
                    .getBreakpoints(DebuggerUtil.DEBUGER_MODEL_ID);
            // Iterate over the breapoints looking for what I want.
            for (int idx = 0; idx < breakpoints.length; idx++)
            {
                IBreakpoint breakpoint = breakpoints[idx];

                if (breakpoint instanceof CobolLineBreakpoint)
                {
                    CobolLineBreakpoint cobolLineBreakpoint = (CobolLineBreakpoint) breakpoint;
                    if (cobolLineBreakpoint != null)
                    {
                        // Check that the breakpoint id is correct.
                        Object obj = cobolLineBreakpoint._pendingBreakpoints
                                .get(dbid);
                        if (obj != null)
                        {
                            return cobolLineBreakpoint;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Check to see if this breakpoint appears in more than just this file.
     * 
     * @return Returns true if this breakpoint is bound to multiple locations.
     */
    public boolean showAsParent()
    {
        // True only for two or more bound locations.
        if (_boundBreakpoints.size() > 1)
        {
            return true;
        }

        return false;
    }

    public boolean hasBound()
    {
        if (_boundBreakpoints.size() > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Find if there is a bound breakpoint. If there is return the location index.
     * 
     * @return the index of the bound breakpoint, or -1 if it is not found
     */
    private int findBoundBreakpoint(DBID breakpoint)
    {
        int foundBreakpoint = -1;

        for (int i = 0; i < _boundBreakpoints.size(); i++)
        {
            DBID matchBreakpoint = ((BoundBreakpoint) _boundBreakpoints.get(i)).get_boundId();
            if (matchBreakpoint.equals(breakpoint))
            {
                foundBreakpoint = i;
                break;
            }
        }

        return foundBreakpoint;
    }

    /**
     * Remove any binding that arises from the removal of this breakpoint.
     * 
     * @param unboundBreakpoint
     */
    public void removeBoundBP(DBID unboundBreakpoint)
    {
        int boundBreakpoint = findBoundBreakpoint(unboundBreakpoint);

        if (boundBreakpoint != -1)
        {
            _boundBreakpoints.remove(boundBreakpoint);
        }
    }

    /**
     * Sets whether this breakpoint is enabled.
     * 
     * @param enabled
     *            whether to enable this breakpoint
     */
    public void setEnabled(boolean enabled)
    {
        // Unchanged state is a no-op: no attribute write and no change event.
        if (enabled != isEnabled())
        {
            _bpEnabled = enabled;

            try
            {
                setAttribute(IBreakpoint.ENABLED, enabled);
            }
            catch(CoreException e)
            {
                Activator.log(e);
            }

            fireChanged();
        }
    }

    /**
     * Returns this breakpoint's model identifier.
     * 
     * @return model identifier
     */
    public String getModelIdentifier()
    {
        return DebuggerUtil.DEBUGER_MODEL_ID;
    }

    /**
     * Registers this breakpoint with the breakpoint manager.
     * @throws CoreException 
     */
    public void register() throws CoreException
    {
        setAttribute(IBreakpoint.REGISTERED, true);
        DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(this);
    }

    /**
     * Fires a change update notification for this breakpoint, iff its marker has
     * not been deleted.
     */
    protected void fireChanged()
    {
        // No event for a breakpoint whose marker has been deleted.
        if (markerExists())
            DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(this);
    }

    /**
     * Set the appropriate bound breakpoint to be bound to this breakpoint.
     * 
     * @param boundBreakpoint
     */
    public void setBreakpointBound(BoundBreakpoint boundBreakpoint)
    {
        _boundBreakpoints.add(boundBreakpoint);
    }

    /**
     * Returns whether this breakpoint condition is enabled.
     * 
     * @return whether this breakpoint condition is enabled
     */
    public boolean isConditionEnabled()
    {
        // Bit 30 flags a condition.
        if ((_style & 0x40000000) != 0)
            return true;
        else
            return false;
    }

    /**
     * Returns whether this breakpoint action is enabled.
     * 
     * @return whether this breakpoint action is enabled
     */
    public boolean isDOEnabled()
    {
        // Bit 31 is the int sign bit, so a style with the DO action set is negative. The mask test
        // still works.
        if ((_style & 0x80000000) != 0)
            return true;
        else
            return false;
    }

    /**
     * Returns the breakpoint condition, if any.
     * 
     * @return returns the breakpoint condition or <code>null</code>
     */
    public String getCondition()
    {
        // Starts as an empty string and nothing in this class assigns it, so callers get "" rather
        // than null.
        return _doStatement;
    }

    /**
     * Sets a breakpoint condition. Not currently implemented.
     * 
     * @param conditionType
     * @param condition
     * @throws CoreException
     */
    public void setCondition(String conditionType, String condition) throws CoreException
    {
    }

    /**
     * Returns whether this breakpoint is enabled.
     * 
     * @return whether this breakpoint is enabled
     * @see org.eclipse.debug.core.model.IBreakpoint#isEnabled()
     */
    public boolean isEnabled()
    {
        IMarker marker = getMarker();
        if (marker != null)
            _bpEnabled = marker.getAttribute(IBreakpoint.ENABLED, _bpEnabled);
        return _bpEnabled;
    }

    /**
     * Sets a breakpoint hit count. Not currently implemented.
     * 
     * @param enabled
     * @param passType
     * @param count
     * @throws CoreException
     */
    public void setHitCount(boolean enabled, int passType, int count) throws CoreException
    {
    }

    /**
     * Sets the breakpoint for the debugger
     * 
     * @param animDebugInterop
     *            A reference to the AnimDebugInterop instance for the front end
     * 
     * @return A boolean indicating the success or failure of setting the breakpoint
     */
    public boolean setBreakpoint(AnimDebugInterop animDebugInterop)
    {
        // Refreshes location, line, style and pass count from the marker before they are sent.
        initBp();

        boolean returnValue = true;
        DBID pendingId = new DBID();

        int resultCode = animDebugInterop.setBreakpoint(_fileLocation, _doStatement, _lineNumber,
                _columnNumber, _style, _passCount, pendingId);

        if (resultCode == 0) // normal BP
        {
            // The id is kept with the interop that created it, so later enable, pass count and
            // remove calls reach the same session.
            _pendingBreakpoints.put(pendingId, animDebugInterop);

            // need to disable breakpoint if this one is disabled OR
            // the user has asked not to see ANY bponts
            if (!isEnabled() || (!DebugPlugin.getDefault().getBreakpointManager().isEnabled()))
            {
                animDebugInterop.enableBreakpoint(pendingId, false);
            }
        }
        else
        {
            // A failed set keeps no pending id and does not record the error code here.
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Enables or disables the breakpoint with ANIM - depending on what value was passed in
     * It is similar to being put Pending and commandleted.
     * 
     * @param enabled
     *            value for enabling the breakpoint with ANIM
     */
    public void changeEnablement(boolean enabled)
    {
        // pending breakpoints
        Enumeration e = _pendingBreakpoints.keys();

        while (e.hasMoreElements())
        {
            DBID pendingId = (DBID) e.nextElement();

            AnimDebugInterop animDebug = (AnimDebugInterop) _pendingBreakpoints.get(pendingId);
            animDebug.enableBreakpoint(pendingId, enabled);
        }

        // all bound breakpoints
        for (int i = 0; i < _boundBreakpoints.size(); i++)
        {
            ((BoundBreakpoint) _boundBreakpoints.get(i)).changeEnablement(enabled);
        }

        // remember the last chosen state so that when update bpt called we can
        // detect any change
        setEnabled(enabled);
    }

    /**
     * Returns the list of BoundBreakpoints for this breakpoint. Returns <code>null</code>
     * if there are no detected breakpoints.
     * 
     * @return the list of BoundBreakpoints
     */
    public BoundBreakpoint[] getBoundBreakpoints()
    {
        BoundBreakpoint[] boundBreakpoints = null;

        if (_boundBreakpoints.size() != 0)
            boundBreakpoints = (BoundBreakpoint[]) _boundBreakpoints
                    .toArray(new BoundBreakpoint[_boundBreakpoints.size()]);

        return boundBreakpoints;
    }

    public String[] getDetails()
    {
        initBp();
        String[] details = new String[5];

        details[0] = _fileLocation;
        StringBuffer detailsIndex1 = new StringBuffer()
                .append(GadgetStrings.DebugUI_CommonBreakpointPropertyPage_Line).append(" ") //$NON-NLS-1$
                .append(String.valueOf(_lineNumber));
        details[1] = detailsIndex1.toString();

        return details;
    }

    /**
     * Starts an edit by taking the current enablement and dropping any staged style or pass count.
     */
    public void getBpDetails()
    {
        _newEnabled = isEnabled();
        _updated = false;
    }

    public int getStyle()
    {
        // While an edit is staged, the staged value is reported instead of the committed one.
        if (_updated)
        {
            return _newStyle;
        }
        return _style;
    }

    public void newBpDetails(int newStyle, int newPassCount)
    {
        _updated = true;
        _newStyle = newStyle;
        _newPassCount = newPassCount;
    }

    public void newEnablement(boolean newEnabled)
    {
        _newEnabled = newEnabled;
    }

    /**
     * Commits staged style and pass count to the fields and marker, then sends them to every
     * pending id. Enablement is sent only when it differs from the last known state.
     */
    public void setUpdatedBp()
    {
        if (_updated)
        {
            _style = _newStyle;
            _passCount = _newPassCount;

            try
            {
                IMarker marker = getMarker();
                marker.setAttribute(STYLE, _style);
                marker.setAttribute(HIT_COUNT, _passCount);
            }
            catch (CoreException e)
            {
                Activator.log(e);
            }
        }

        Enumeration e = _pendingBreakpoints.keys();
        while (e.hasMoreElements())
        {
            DBID pendingId = (DBID) e.nextElement();

            AnimDebugInterop animDebug = (AnimDebugInterop) _pendingBreakpoints.get(pendingId);

            if (_newEnabled != _bpEnabled)
            {
                animDebug.enableBreakpoint(pendingId, _newEnabled);
            }

            if (_updated)
            {
                animDebug.setBreakpointPassCount(pendingId, _newStyle, _newPassCount);
            }
        }

        // remember the last chosen state so that when update bpt called we can
        // detect any change
        setEnabled(_newEnabled);

        // record that we've updated the breakpoint
        _updated = false;
    }

    public int getPassCount()
    {
        if (_updated)
        {
            return _newPassCount;
        }
        else
        {
            return _passCount;
        }
    }

    /**
     * Returns the staged enablement, not isEnabled().
     */
    public boolean getEnabled()
    {
        return _newEnabled;
    }

    public String getFileLocation()
    {
        IResource resource = getMarker().getResource();
        if (resource != null)
        {
            String location = resource.getLocation().toOSString();
            return location;
        }
        return null;
    }

    public static String getErrorMessageByCode(int code, CobolLineBreakpoint breakpoint) throws CoreException
    {
        StringBuffer errorMesssage = new StringBuffer();
        // breakpoint can be null if no breakpoint is set
        if (breakpoint != null)
        {
            errorMesssage.append("Breakpoint: \n"); //$NON-NLS-1$
            errorMesssage
                    .append( new StringBuffer().append("file - ").append(breakpoint.getFileLocation()).append("\n").toString()); //$NON-NLS-1$ //$NON-NLS-2$
            errorMesssage
                    .append(new StringBuffer().append("line - ").append(breakpoint.getLineNumber()).append("\n").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Only codes 70 to 73 add a message. Any other code yields just the header, or an empty
        // string when breakpoint is null.
        switch (code)
        {
        case 70:
            errorMesssage.append(Messages.Debug_Core_CobolLineBreakpoint_BPError70);
            break;

        case 71:
            errorMesssage.append(Messages.Debug_Core_CobolLineBreakpoint_BPError71);
            break;

        case 72:
            errorMesssage.append(Messages.Debug_Core_CobolLineBreakpoint_BPError72);
            break;

        case 73:
            errorMesssage.append(Messages.Debug_Core_CobolLineBreakpoint_BPError73);
            break;
        }

        return errorMesssage.toString();
    }

    public int getErrorCode()
    {
        return _errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        _errorCode = errorCode;
    }

    /**
     * This method is called when this breakpoint is removed from a breakpoint container. This
     * occurs either through the removal of a line breakpoint through the marker deletion process
     * (when the editor source is updated), or the removal of a breakpoint through the breakpoints
     * view corresponding debug breakpoint mask.
     */
    public void removeBreakpoint()
    {
        // remove the AWB breakpoint(s) at this location -
        // the pending breakpoints
        Enumeration e = _pendingBreakpoints.keys();
        // Only the pending ids are removed in the back end. The map entries and bound breakpoints
        // are left as they are.
        while (e.hasMoreElements())
        {
            DBID pendingId = (DBID) e.nextElement();

            AnimDebugInterop animDebug = (AnimDebugInterop) _pendingBreakpoints.get(pendingId);
            animDebug.removeBreakpoint(pendingId);
        }
    }
}
