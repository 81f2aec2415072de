/*
 * Keeps the IPreferenceItems that subclasses register and hands save, load and loadDefaults to
 * each one, in order, against the page's preference store. Apply and OK save every item, and
 * Restore Defaults loads the defaults into the items. load is not called here, so a subclass must
 * call it to fill its items from the store.
 */
package com.norberen.eclipse.core.preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A minor extension to the PreferencePage to support IPreferenceItems.
 */
public abstract class AbstractPreferencePage extends PreferencePage
{

	/**
	 * Raw list of IPreferenceItem; entries are cast when iterated, so only IPreferenceItem
	 * instances may be added.
	 */
	private final List fPreferenceItems= new ArrayList();

	public AbstractPreferencePage()
	{
		super();
	}

	public AbstractPreferencePage(String title, ImageDescriptor image)
	{
		super(title, image);
	}

	public AbstractPreferencePage(String title)
	{
		super(title);
	}
	
	protected void addPreferenceItem(IPreferenceItem item)
	{
		fPreferenceItems.add(item);
	}
	
	/**
	 * Returns the live list, so changes made by a caller affect later save and load passes.
	 */
	protected List getPreferenceItems()
	{
		return fPreferenceItems;
	}

	protected void save()
	{
		IPreferenceStore store = getPreferenceStore();
		Iterator iter = fPreferenceItems.iterator();
		while (iter.hasNext())
		{
			IPreferenceItem item = (IPreferenceItem) iter.next();
			item.save(store);
		}
	}

	protected void load()
	{
		IPreferenceStore store = getPreferenceStore();
		Iterator iter = fPreferenceItems.iterator();
		while (iter.hasNext())
		{
			IPreferenceItem item = (IPreferenceItem) iter.next();
			item.load(store);
		}
	}

	protected void loadDefaults()
	{
		IPreferenceStore store = getPreferenceStore();
		Iterator iter = fPreferenceItems.iterator();
		while (iter.hasNext())
		{
			IPreferenceItem item = (IPreferenceItem) iter.next();
			item.loadDefaults(store);
		}
	}

	protected void performApply()
	{
		super.performApply();
		save();
	}

	protected void performDefaults()
	{
		super.performDefaults();
		loadDefaults();
	}

	/**
	 * Saves the items whatever the superclass result is, then passes that result on.
	 */
	public boolean performOk()
	{
		boolean res = super.performOk();
		save();
		return res;
	}

}
