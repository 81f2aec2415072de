package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.CobolProjectPlugin;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectManager;
import com.norberen.eclipse.ui.OverlayIcon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;

/**
 * Label decorator that overlays icons on COBOL projects and on source files that cannot be compiled
 */
public class ProjectDecorator extends LabelProvider implements
		ILabelDecorator {

	public final static String PROJECT_DECORATOR_ID = "com.norberen.eclipse.project.ui.Decorator"; //$NON-NLS-1$

	private final static ImageDescriptor g_noCompileImageDescriptor = CobolProjectPlugin.getImageDescriptor("icons/ovr_no_compile.gif"); //$NON-NLS-1$
	private final static ImageDescriptor g_projectImageDescriptor = CobolProjectPlugin.getImageDescriptor("icons/ovr_mflogo.gif"); //$NON-NLS-1$

	/**
	 * Caches are keyed by base image and hold one overlaid image per base image. The images are
	 * created here and disposed in dispose.
	 */
	private final Map m_projectImages = new HashMap();
	private final Map m_noCompileImages = new HashMap();

	private Image getOverlayImage(Map cache, Image image, ImageDescriptor overlay, int position) {
		Image result = (Image)cache.get(image);
		// A cached image disposed elsewhere is rebuilt rather than returned.
		if (result == null || result.isDisposed()) {
			OverlayIcon overlayIcon = new OverlayIcon(image,new ImageDescriptor[] {overlay},new int[] {position});
			result = overlayIcon.createImage();
			cache.put(image, result);
		}
		return result;
	}

	private static void disposeImages(Map cache) {
		for (Iterator it = cache.values().iterator(); it.hasNext();) {
			((Image)it.next()).dispose();
		}
		cache.clear();
	}

	public void dispose() {
		disposeImages(m_projectImages);
		disposeImages(m_noCompileImages);
		super.dispose();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * Fires a label change event so that the decorations of the given resources are refreshed
	 * @param resourcesToBeUpdated The list of resources that need to be updated
	 */
	public void refresh(List resourcesToBeUpdated) {
		fireLabelEvent(new LabelProviderChangedEvent(this, resourcesToBeUpdated.toArray()));
	}
	
	private void fireLabelEvent(final LabelProviderChangedEvent event) {
		// asyncExec lets refresh be called from any thread. Listeners are notified later on the UI
		// thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ProjectDecorator.this.fireLabelProviderChanged(event);
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelDecorator#decorateImage(org.eclipse.swt.graphics.Image, java.lang.Object)
	 */
	public Image decorateImage(Image image, Object element) {
		if (element != null) {
			try {
				if (element instanceof IProject) {
					if (((IProject)element).hasNature("com.norberen.eclipse.project.cobolNature")) {

						//Draw MF logo overlay on the project image
						return getOverlayImage(m_projectImages, image, g_projectImageDescriptor, 1);
					}
					else {
						// Returning null leaves the image undecorated.
						return null;
					}
				}
				else if (element instanceof IFile) {
					IFile file = (IFile)element;
					
					//Check that the file is under the control of a cobol project
					IProject wsProject = file.getProject();
					if (wsProject != null) {
						if (wsProject.hasNature("com.norberen.eclipse.project.cobolNature")) {
							
							//Get the project manager and project that this file belongs to
							ProjectManager projectManager = CobolProjectPlugin.getPlugin().getProjectManager();
					        Project project = projectManager.getProject(null, wsProject, true);	    	                
					        AbstractFile cobFile = project.getFile(file);
					        if (cobFile instanceof CobolSourceFile) {
					        	CobolSourceFile csf = (CobolSourceFile)cobFile;
					        	if (!csf.ifCanBeCompiled()) {
					        		//Add an overlay on the image of this file to show that it will not be compiled
									return getOverlayImage(m_noCompileImages, image, g_noCompileImageDescriptor, 3);
								}
							}
						}
					}
				}
			} catch (CoreException e) {
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelDecorator#decorateText(java.lang.String, java.lang.Object)
	 */
	public String decorateText(String text, Object element) {
		return null;
	}
	
	/** Retrieve the registered instance of the COBOL project decorator
	 */
	public static ProjectDecorator getProjectDecorator() {
		IDecoratorManager decoratorManager = CobolProjectPlugin.getPlugin().getWorkbench().getDecoratorManager();
		// Returns null if the decorator is not enabled, so callers must check before using it.
		return (ProjectDecorator) decoratorManager.getLabelDecorator(PROJECT_DECORATOR_ID);
	}
}
