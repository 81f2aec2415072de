package com.norberen.eclipse.debug.core.cobol.model;

import com.norberen.eclipse.debug.core.DebuggerUtil;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * A COBOL debug element in the COBOL model.
 */
public class CobolDebugElement extends DebugElement {
    /**
     * Constructor for a new COBOL debug element in the COBOL debug target
     * 
     * @param debugTarget
     *            this element's debug target
     */
    public CobolDebugElement(IDebugTarget debugTarget) {
        super(debugTarget);
    }

    /*
     * Returns this element's debug target as a COBOL debug target.
     */
    protected CobolDebugTarget getCobolDebugTarget() {
        // Throws ClassCastException if the element was created with a target other than a
        // CobolDebugTarget.
        return (CobolDebugTarget) getDebugTarget();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.core.model.IDebugElement#getLaunch()
     */
    @Override
    public ILaunch getLaunch() {
        return getCobolDebugTarget().getLaunch();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.core.model.IDebugElement#getModelIdentifier()
     */
    @Override
    public String getModelIdentifier() {
        // This is the same id that DebuggerUtil uses to look up breakpoints, so elements and
        // breakpoints of this model are matched through it.
        return DebuggerUtil.DEBUGER_MODEL_ID;
    }

}
