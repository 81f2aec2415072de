package com.norberen.eclipse.debug.core;

import com.norberen.eclipse.debug.core.cobol.model.Activator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * Help clazz for debugger plugin.
 */
public class DebuggerUtil {
    /* Model plugin for debugger */
    public static String   DEBUGER_MODEL_ID       = "com.norberen.eclipse.debug.core.model";
    /* Property key marking the debugger as activated */
    public static String   DEBUGER_ACTIVATED      = "com.norberen.eclipse.debug.core.debugerActivated";
    /* Editor line selection retrieval extension ID*/
    private static String  EDITOR_LINE_PROVIDER_EXT_ID = "com.norberen.eclipse.debug.core.editorLineProvider";         
    

    /**
     * Returns the text of the given line from the first registered editor line provider.
     * 
     * @param fileLocation absolute path of source
     * @param lineNumber line number of breakpoint.
     * @return String of the line, or null if no provider is available
     */
    public static String getStringFromEditor(String fileLocation, int lineNumber) {
        String result = null;
        // Only the first registered provider is used. A new instance is created on every call.
        IConfigurationElement[] items = Platform.getExtensionRegistry().getConfigurationElementsFor(EDITOR_LINE_PROVIDER_EXT_ID); 
        if (items.length > 0) {
        	try {
        		IEditorLineProvider provider = (IEditorLineProvider) items[0].createExecutableExtension("class");
        		result = provider.getStringLine(fileLocation, lineNumber);
        	} catch (CoreException e) {
        		Activator.log(e);
        	}
                      
        }
        return result;
    }

    /**
     * @param resource
     * @param lineNumber
     * @return the existing breakpoint on that line of the resource, or null
     * @throws CoreException
     */
    public static IBreakpoint findExistingLineBreakpoint(IResource resource, int lineNumber) throws CoreException {
        IBreakpointManager breakpointManager = DebugPlugin.getDefault().getBreakpointManager();
        // Only breakpoints of this plugin's model are searched.
        IBreakpoint[] breakpoints = breakpointManager.getBreakpoints(DEBUGER_MODEL_ID);
        for (int idx = 0; idx < breakpoints.length; idx++) {
            IBreakpoint breakpoint = breakpoints[idx];
            IMarker marker = breakpoint.getMarker();
            if (resource.equals(marker.getResource())) {
                // Markers without a line-number attribute are skipped. The first match on the
                // resource is returned.
                Integer markerLine = (Integer) marker.getAttribute(IMarker.LINE_NUMBER);
                if (markerLine != null && (markerLine.intValue() == lineNumber)) {
                    return breakpoint;
                }
            }
        }
        return null;
    }
}
