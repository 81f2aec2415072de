package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Provides the base class for all preference blocks that display tunable
 * parameters. This simplifies the creation of preference blocks
 */
public abstract class AbstractTunablePreferenceBlock extends Composite {

    /**
     * An ordered collection of listeners that are notified when this control is
     * validated.
     */
    private ListenerList _updateListeners = new ListenerList();

    /**
     * Null means no error. Subclasses set it through setErrorMessage, and the property page shows
     * it when isValid returns false.
     */
    private String _errorMessage = null;

    /**
     * Constructor.
     * 
     * parent - the parent control of this preferenece block.
     */
    public AbstractTunablePreferenceBlock(Composite parent) {
        super(parent, SWT.NONE);
        // createContent is called from the constructor, before any subclass constructor body or
        // field initializer runs.
        createContent();
    }

    /**
     * Determins if this preference block is in a valid state.
     * 
     * @return true if this preference block is valid otherwise false.
     */
    public abstract boolean isValid();

    /**
     * Sets this preference block's error message.
     * 
     * @param message
     *            the new error message for this preference block.
     */
    protected void setErrorMessage(String message) {
        _errorMessage = message;
    }

    /**
     * Retrieves this preference block's error message.
     * 
     * @return this preference block's error message, or null if the preference
     *         block is error free.
     */
    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * Creates the content of this preference block.
     */
    protected void createContent() {
        // Zero margins let the block line up with the edges of the page that hosts it.
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        setLayout(gridLayout);
    }

    /**
     * Loads the user interface to reflect the supplied runtime configuration
     * values.
     * 
     * @param configuration
     *            the runtime configuration holding the values to display in the
     *            user interface.
     */
    public abstract void loadConfiguration(
            IRuntimeConfiguration configuration);

    /**
     * Inserts a validation listener in the set of validation listeners for this
     * preference block. The preference block will notify all objects registered
     * as validate listeners whenever the preference block is validted.
     * 
     * @param listener
     *            the listener being added to this preference block.
     */
    public void addValidateListener(IValidateListener listener) {
        // Listeners must implement IValidateListener, because fireValidate casts every entry to
        // that type.
        _updateListeners.add(listener);
    }

    /**
     * Removes a validation listener from the set of validation listeners for
     * this preference block. The preference block will notify all objects
     * registered as validation listeners whenever the preference block is
     * validated.
     * 
     * @param listener
     *            the listener being removed from this preference block.
     */
    public void removeValidateListener(IValidateListener listener) {
        _updateListeners.remove(listener);
    }

    /**
     * Validates this preference block and notifies all registered validation
     * listeners.
     */
    protected void fireValidate() {
        // Works on the array fetched at the start, so a listener added or removed during
        // notification only affects later calls.
        Object[] listeners = _updateListeners.getListeners();
        for (int idx = 0; idx < listeners.length; idx++) {
            IValidateListener listener = (IValidateListener) listeners[idx];
            listener.controlChanged(this);
        }
    }

    /**
     * Applies user changes made through the user interface to this preference
     * block.
     * 
     * @param configuration
     *            the runtime configuration being changed by this preference.
     */
    public abstract void performApply(IRuntimeConfiguration configuration);

    /**
     * Reset this preference block to the default initial conditions.
     * 
     * @param configuration
     *            the runtime configuration being reset by this preference.
     */
    public abstract void performDefault(IRuntimeConfiguration configuration);
}
