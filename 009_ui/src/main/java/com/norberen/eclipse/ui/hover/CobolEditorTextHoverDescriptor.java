/*
 * Wraps each hover contribution from the COBOL editor text hover extension point and creates the
 * hover object on demand. getContributedHovers reads the registry, keeps only hover elements as
 * descriptors and marks them enabled. Callers then read id, label and description from the
 * element, and call createTextHover to instantiate the contributed class. Equality, hashing and
 * ordering are driven by the id and label attributes.
 */
package com.norberen.eclipse.ui.hover;

import com.norberen.eclipse.ui.UIActivator;
import com.norberen.eclipse.ui.util.EditorUtility;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.osgi.framework.Bundle;

public class CobolEditorTextHoverDescriptor
{

	private static final String COBOL_EDITOR_TEXT_HOVER_EXTENSION_POINT = "com.norberen.eclipse.ui.cobolEditorTextHovers"; //$NON-NLS-1$
	private static final String HOVER_TAG = "hover";//$NON-NLS-1$
	private static final String ID_ATTRIBUTE = "id";//$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE = "class";//$NON-NLS-1$
	private static final String LABEL_ATTRIBUTE = "label";//$NON-NLS-1$
	private static final String ACTIVATE_PLUG_IN_ATTRIBUTE = "activate";//$NON-NLS-1$
	private static final String DESCRIPTION_ATTRIBUTE = "description";//$NON-NLS-1$
	
	private int fStateMask;
	private String fModifierString;
 	private boolean fIsEnabled;
	private IConfigurationElement fElement;

	public static CobolEditorTextHoverDescriptor[] getContributedHovers(){
		IExtensionRegistry registry= Platform.getExtensionRegistry();
		IConfigurationElement[] elements= registry.getConfigurationElementsFor(COBOL_EDITOR_TEXT_HOVER_EXTENSION_POINT);
		CobolEditorTextHoverDescriptor[] hoverDescs= createDescriptors(elements);
		initializeFromPreferences(hoverDescs);
		
		return hoverDescs;
	}
			
	/**
	 * Turns a modifier list into an SWT bit mask. Null gives -1 and an empty string gives
	 * SWT.NONE. Otherwise the text is split on any of ,;.:+-* and space, and each token is looked
	 * up in turn. The method returns -1 as soon as a token is unknown (lookup gives 0) or repeats
	 * a bit already in the mask, for example the same modifier named twice.
	 */
	public static int computeStateMask(String modifiers){
		if (modifiers == null)
			return -1;

		if (modifiers.length() == 0)
			return SWT.NONE;

		int stateMask= 0;
		StringTokenizer modifierTokenizer= new StringTokenizer(modifiers, ",;.:+-* "); //$NON-NLS-1$
		while (modifierTokenizer.hasMoreTokens()) {
			int modifier= EditorUtility.findLocalizedModifier(modifierTokenizer.nextToken());
			if (modifier == 0 || (stateMask & modifier) == modifier)
				return -1;
			stateMask= stateMask | modifier;
		}
		return stateMask;
	}
		
	private CobolEditorTextHoverDescriptor(IConfigurationElement element) {
		Assert.isNotNull(element);
		fElement= element;
	}
	
	/**
	 * Instantiates the contributed class only if the contributing bundle is already active or its
	 * activate attribute allows activation. Otherwise null is returned, and a CoreException is
	 * logged and also gives null.
	 */
	public ICobolEditorTextHover createTextHover(){
		boolean isHoversPlugInActivated;
		String pluginId;
				 
		pluginId= fElement.getContributor().getName();
		isHoversPlugInActivated= (Platform.getBundle(pluginId).getState() == Bundle.ACTIVE);
		
		if (isHoversPlugInActivated || canActivatePlugIn()) {
			try {
				return (ICobolEditorTextHover)fElement.createExecutableExtension(CLASS_ATTRIBUTE);				
			} catch (CoreException x) {
				UIActivator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.norberen.eclipse.ui", Status.OK, x.getLocalizedMessage(), x)); //$NON-NLS-1$
			}
		}
		return null;
	}
	
	public String getId(){
		return fElement.getAttribute(ID_ATTRIBUTE);
	}
	
	public String getHoverClassName(){
		return fElement.getAttribute(CLASS_ATTRIBUTE);
	}
	/**
	 * Falls back to the simple class name when no label is given. For example, 'a.b.FooHover' has
	 * its last dot at index 3 and yields 'FooHover'; a name ending in a dot, or with no dot, is
	 * returned whole.
	 */
	public String getLabel(){
		
		String label= fElement.getAttribute(LABEL_ATTRIBUTE);
		if (label != null)
			return label;
			
		label= getHoverClassName();
		int lastDot= label.lastIndexOf('.');
		if (lastDot >= 0 && lastDot < label.length() - 1)
			return label.substring(lastDot + 1);
			
		return label;		
	}
	
	public String getDescription(){
		return fElement.getAttribute(DESCRIPTION_ATTRIBUTE);
	}
	/**
	 * Boolean.valueOf is false for a missing or non-'true' attribute, so activation is opt-in.
	 */
	public boolean canActivatePlugIn(){
		return Boolean.valueOf(fElement.getAttribute(ACTIVATE_PLUG_IN_ATTRIBUTE)).booleanValue();
	}
	
	/*
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj){
		// A descriptor with no id never equals anything, not even itself.
		if (obj == null || !obj.getClass().equals(getClass()) || getId() == null)
			return false;
	
		return getId().equals(((CobolEditorTextHoverDescriptor)obj).getId());
	}
	
	 /*
	* @see Object#hashCode()
	*/
	@Override
	public int hashCode(){
		return getId().hashCode();
	}
	
	/*
	 * @see Comparable#compareTo(Object)
	 */
	
	public int compareTo(Object o){
		// Orders by label with the default-locale Collator; the argument must be a descriptor or
		// the cast throws.
		return Collator.getInstance().compare(getLabel(), ((CobolEditorTextHoverDescriptor)o).getLabel());
	}
		
	private static CobolEditorTextHoverDescriptor[] createDescriptors(IConfigurationElement[] elements){
		
		List<CobolEditorTextHoverDescriptor> result= new ArrayList<CobolEditorTextHoverDescriptor>(elements.length);

		for (int i= 0; i < elements.length; i++) {
			IConfigurationElement element= elements[i];
			// Only elements named 'hover' become descriptors; other elements are skipped, and
			// registry order is kept.
			if (HOVER_TAG.equals(element.getName())){
						
				CobolEditorTextHoverDescriptor desc= new CobolEditorTextHoverDescriptor(element);
				result.add(desc);
			}	
		}

		return result.toArray(new CobolEditorTextHoverDescriptor[result.size()]);
	}
	private static void initializeFromPreferences(CobolEditorTextHoverDescriptor[] hovers)
	{

		// Marks every descriptor enabled; the modifier string is set only when the state mask is
		// -1, and then to an empty string.
		for (int i = 0; i < hovers.length; ++i) {
			boolean enabled = true;
			if (enabled) {
				hovers[i].fIsEnabled = true;
				if (hovers[i].fStateMask == -1) {
					int stateMask = hovers[i].fStateMask;
					if (stateMask == -1)
						hovers[i].fModifierString = ""; //$NON-NLS-1$
					else
						hovers[i].fModifierString = EditorUtility.getModifierString(stateMask);
				}

			}

		}
	}

	public int getStateMask() {
		return fStateMask;
	}

	public String getModifierString() {
		return fModifierString;
	}

	public boolean isEnabled() {
		return fIsEnabled;
	}

	public IConfigurationElement getConfigurationElement() {
		return fElement;
	}
}
