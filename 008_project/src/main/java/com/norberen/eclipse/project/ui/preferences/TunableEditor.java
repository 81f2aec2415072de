package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.ITunableDef;

import org.eclipse.swt.widgets.Composite;

/**
 * Base class for a control that edits a single tunable described by an ITunableDef.
 */
public abstract class TunableEditor
    extends Composite
{
    private final String         _label;
    private ITunableDef          _tunableDef;

    private String               _errorMessage;

    public TunableEditor(Composite parent, int style, String label, ITunableDef tunableDef)
    {
        super(parent, style);
        _label = label;
        _tunableDef = tunableDef;
        // createContent runs at the end of this constructor, after the label and definition are
        // set, so subclasses can use getLabel and getTunableDef there. Subclass field initializers
        // have not run yet at this point and will overwrite anything createContent assigns to
        // those fields.
        createContent();
    }

    public abstract void load(ITunable tunable);

    /**
     * A null message means there is no error.
     */
    protected void setErrorMessage(String newErrorMessage)
    {
        _errorMessage = newErrorMessage;
    }

    /**
     * Get the error message for this area. Returning a non-null value here can be used by preference pages
     * to determine validity if this object is used there.
     * @return a String, or null if there is no error.
     */
    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public abstract boolean isValid();

    protected abstract void createContent();

    public String getLabel()
    {
        return _label;
    }

    public ITunableDef getTunableDef()
    {
        return _tunableDef;
    }

    /**
     * Sets the controls from the definition's defaults; the tunable is changed only through apply.
     */
    public abstract void setToDefault();

    public abstract void apply(ITunable tunable);
}
