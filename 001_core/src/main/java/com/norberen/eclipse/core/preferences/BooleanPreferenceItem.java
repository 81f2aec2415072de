/*
 * Holds one boolean preference in fValue and keeps a bound Button in step with it. load and
 * loadDefaults read the store into fValue and push it to the button. A user's selection updates
 * fValue through the listener, and save writes fValue back to the store.
 */
package com.norberen.eclipse.core.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * A concrete implementation of an AbstractPreferenceItem that manages a single Button control.
 */
public class BooleanPreferenceItem extends AbstractPreferenceItem implements SelectionListener
{

	/**
	 * The value save writes; it is held apart from the button, so load and save work even before
	 * bind.
	 */
	private boolean fValue;

	private Button fButton;

	public BooleanPreferenceItem(String preferenceKey)
	{
		super(preferenceKey);
	}

	public void load(
		IPreferenceStore store)
	{
		fValue = store.getBoolean(getPreferenceKey());
		updateControl();
	}

	public void loadDefaults(
		IPreferenceStore store)
	{
		fValue = store.getDefaultBoolean(getPreferenceKey());
		updateControl();
	}

	public void save(
		IPreferenceStore store)
	{
		store.setValue(getPreferenceKey(), fValue);
	}

	/**
	 * Detaches this listener from any previous button, so only the latest bound button updates
	 * fValue; the new button then shows the current value.
	 */
	public void bind(Button b)
	{
		if (fButton != null)
		{
			fButton.removeSelectionListener(this);
		}
		fButton = b;
		b.addSelectionListener(this);
		updateControl();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(
		SelectionEvent e)
	{
		// do nothing
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(
		SelectionEvent e)
	{
		Object source = e.getSource();
		// Events from sources that are not Buttons leave fValue unchanged.
		if (source instanceof Button)
		{
			Button b = (Button) source;
			boolean value = b.getSelection();
			fValue = value;
		}
	}

	/**
	 * Does nothing until a button is bound.
	 */
	protected void updateControl()
	{
		if (fButton != null)
		{
			fButton.setSelection(fValue);
		}
	}

}
