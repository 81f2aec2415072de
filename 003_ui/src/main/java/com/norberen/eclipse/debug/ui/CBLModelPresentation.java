/*
 * Supplies the debug views with labels, icons, value details and editor inputs for COBOL debug
 * elements. getText and getImage dispatch on the element's concrete type to private helpers.
 * Breakpoint icons are built by stacking overlays through decorateImage, whose results are cached
 * per base image and overlay key and disposed in dispose. getEditorInput and getEditorId route
 * source display into the COBOL editor, wrapping workspace files in FileEditorInput and local
 * files in the nested StorageEditorInput.
 */
package com.norberen.eclipse.debug.ui;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.debug.core.cobol.model.CobolDebugTarget;
import com.norberen.eclipse.debug.core.cobol.model.CobolDebugThread;
import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;
import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;
import com.norberen.eclipse.debug.core.cobol.model.CobolValue;
import com.norberen.eclipse.debug.core.expression.CobolInspectExpression;
import com.norberen.eclipse.ui.CompositeImageDescriptor;
import com.norberen.eclipse.ui.OverlayIcon;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugEditorPresentation;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.part.FileEditorInput;

public class CBLModelPresentation 
	extends LabelProvider
	implements IDebugModelPresentation, IDebugEditorPresentation {
	
	/**
	 * Composite with the skip-breakpoint overlay, created lazily the first time the breakpoint
	 * manager is found disabled and then reused from this field.
	 */
	private Image disabledBreakpointImage;
	/**
	 * Cache of decorated images: outer key is the base image, inner key is "overlay:position";
	 * these images are owned here and released in dispose.
	 */
	private final Map<Image, Map<String, Image>> decoratedImages = new HashMap<Image, Map<String, Image>>();
	/**
	 * Returned by getEditorId for every input, so all COBOL sources open in this one editor.
	 */
	private final static String fgCBLEditorId = "com.norberen.eclipse.editor.cobol.CobolEditor"; //$NON-NLS-1$
		
	/**
	 * Editor input for local file storage outside the workspace; equality and hash delegate to the
	 * storage, so two inputs over equal storage match the same open editor.
	 */
	class StorageEditorInput extends PlatformObject implements IStorageEditorInput {
		private IStorage fStorage;
		private File fFile;
		public StorageEditorInput(IStorage storage, File file) {
			fStorage= storage;
			fFile = file;
		}
		public IStorage getStorage() {
			return fStorage;
		}
		public ImageDescriptor getImageDescriptor() {
			return null;
		}
		public String getName() {
			return getStorage().getName();
		}
		public IPersistableElement getPersistable() {
			return null;
		}
		public String getToolTipText() {
			return getStorage().getFullPath().toOSString();
		}
		public boolean equals(Object object) {
			if (object instanceof StorageEditorInput) {
				return getStorage().equals(((StorageEditorInput)object).getStorage());
			}
			return false;
		}
		public int hashCode() {
			return getStorage().hashCode();
		}
		
		/**
		 * Existence is checked on the backing java.io.File, not on the storage.
		 */
		public boolean exists() {
			return fFile.exists();
		}
	}
		
	public void setAttribute(String attribute, Object value) {
	}
	
	/*
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {
		// Elements other than COBOL line breakpoints and inspect expressions get no image (null).
		Image image = null;
		if (element instanceof CobolLineBreakpoint) {
			CobolLineBreakpoint breakpoint = (CobolLineBreakpoint) element;
			image = getBreakpointImage(breakpoint);
		} else if (element instanceof CobolInspectExpression) {
			image = getInspectImage();
		}
		
		return image;
	}

	private Image getInspectImage() {
		return DebugerImages.IMG_INSPECT;
	}

	/**
	 * Builds the icon in layers: base enabled or disabled image, then a bottom-left installed
	 * overlay when bound, then a bottom-right expand overlay when shown as parent. Example:
	 * enabled, bound and parent gives two cache entries, the second keyed on the first decorated
	 * image.
	 */
	private Image getBreakpointImage(CobolLineBreakpoint breakpoint) {
		Image image = null;
		if (breakpoint.isEnabled()) {
			image = DebugUITools.getImage(IDebugUIConstants.IMG_OBJS_BREAKPOINT);
			
			if (breakpoint.hasBound())
				image = decorateImage(image, DebugerImages.INSTALLED_OVERLAY, IDecoration.BOTTOM_LEFT);
		} else {
			image = DebugUITools.getImage(IDebugUIConstants.IMG_OBJS_BREAKPOINT_DISABLED);
			
			if (breakpoint.hasBound())
				image = decorateImage(image, DebugerImages.INSTALLED_DISABLED_OVERLAY, IDecoration.BOTTOM_LEFT);
		}
		if (breakpoint.showAsParent()) {
			image = decorateImage(image, DebugerImages.EXPAND_OVERLAY, IDecoration.BOTTOM_RIGHT);
		}
		
		// When breakpoints are globally skipped, the layered icon is replaced by the cached skip
		// composite.
		boolean breakpointsEnabled = DebugPlugin.getDefault().getBreakpointManager().isEnabled();
		if (!breakpointsEnabled) {
			if (disabledBreakpointImage == null) {
				Image overlay = DebugUITools.getImage(IDebugUIConstants.IMG_OVR_SKIP_BREAKPOINT);
				CompositeImageDescriptor compositeImageDescriptor = new CompositeImageDescriptor(image, overlay);
				disabledBreakpointImage = compositeImageDescriptor.createImage();
			}
			image = disabledBreakpointImage;
		}
		
		return image;
	}

	/**
	 * Returns one shared image per base image, overlay name and position; the overlay name is
	 * looked up as a registry key in DebugerImages. Callers must not dispose the result.
	 */
	public Image decorateImage(Image image, String overLay, int position) {
		Map<String, Image> byOverlay = decoratedImages.get(image);
		if (byOverlay == null) {
			byOverlay = new HashMap<String, Image>();
			decoratedImages.put(image, byOverlay);
		}
		// For example the expand overlay at IDecoration.BOTTOM_RIGHT gives the key
		// "expand_ovr.gif:3".
		String key = overLay + ":" + position; //$NON-NLS-1$
		Image decorated = byOverlay.get(key);
		if (decorated == null) {
			OverlayIcon overlayIcon = new OverlayIcon(image, new ImageDescriptor[]{DebugerImages.getImageDescriptor(overLay)}, new int[]{position});
			decorated = overlayIcon.createImage();
			byOverlay.put(key, decorated);
		}
		return decorated;
	}

	/*
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object element) {
		// Each COBOL model type has its own label helper; any other element yields null.
		if (element instanceof CobolDebugTarget) {
			return getTargetText((CobolDebugTarget)element);
		} else if (element instanceof CobolDebugThread) {
			return getThreadText((CobolDebugThread)element);
		} else if (element instanceof CobolStackFrame) {
			return getStackFrameText((CobolStackFrame)element);
		} else if (element instanceof CobolLineBreakpoint) {
			return getLineBreakpointText((CobolLineBreakpoint)element);
		} else if (element instanceof CobolValue) {
			return getCobolValueText((CobolValue) element);

		} 
		return null;

		
	}

	public String getCobolValueText(CobolValue value) {
		String str = value.getSimpleValueString();
		return str;
	}

	private String getLineBreakpointText(CobolLineBreakpoint element) {
		// Builds a label like "PAYROLL.cbl [line:42]", adding " ( Error n - message )" when the
		// breakpoint carries a non-zero error code; on a CoreException the error is logged and the
		// text built so far is returned.
		String name = ""; //$NON-NLS-1$
		try {
			IMarker marker = null;
			marker = element.getMarker();
			IResource resource = marker.getResource();
			int lineNumber = element.getLineNumber();
			name += resource.getName() + " [line:" + lineNumber + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			int errCode = element.getErrorCode();
			if (errCode != 0) {
				name += " ( Error "; //$NON-NLS-1$
				name += errCode;
				name += " - "; //$NON-NLS-1$
				name += CobolLineBreakpoint.getErrorMessageByCode(errCode, null);
				name += " )"; //$NON-NLS-1$
			}
		} catch (CoreException ce) {
			Activator.log(ce);
		}
		
		return name;
	}

	/*
	 * @see IBaseLabelProvider#addListener(ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/*
	 * @see LabelProvider#dispose()
	 */
	public void dispose() {
		// Disposes only images created by decorateImage; base images come from the debug UI and
		// are not owned here.
		for (Map<String, Image> byOverlay : decoratedImages.values()) {
			for (Image decorated : byOverlay.values()) {
				decorated.dispose();
			}
		}
		decoratedImages.clear();
	}

	/*
	 * @see IBaseLabelProvider#isLabelProperty(Object, String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/*
	 * @see IBaseLabelProvider#removeListener(ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

	/*
	 * @see IDebugEditorPresentation#getEditorId(IEditorInput, Object)
	 */
	public String getEditorId(IEditorInput input, Object element) {
		return fgCBLEditorId;
	}

	/*
	 * @see IDebugEditorPresentation#getEditorInput(Object)
	 */
	public IEditorInput getEditorInput(Object element) {
		// Workspace files and line breakpoints open through their IFile; local file storage uses
		// StorageEditorInput; anything else gives null.
		if (element instanceof IFile) {
			return new FileEditorInput((IFile)element);
		} else if (element instanceof LocalFileStorage) {
			LocalFileStorage lfc = (LocalFileStorage)element;
			return new StorageEditorInput(lfc, lfc.getFile());
		} else if (element instanceof ILineBreakpoint) {
			// The breakpoint's marker resource is cast to IFile, so this branch expects
			// breakpoints whose markers sit on files.
			return new FileEditorInput((IFile)((ILineBreakpoint)element).getMarker().getResource());
		}
		return null;
	}

	/*
	 * @see org.eclipse.debug.ui.IDebugModelPresentation#computeDetail(org.eclipse.debug.core.model.IValue, org.eclipse.debug.ui.IValueDetailListener)
	 */
	public void computeDetail(IValue value, IValueDetailListener listener) {
		// Non-COBOL values are reported with an empty detail string.
		String detail = "";
		if (value instanceof CobolValue) {
			CobolValue cobolValue = (CobolValue) value;
			detail = cobolValue.getSimpleValueString();
		}
		
		// The listener is always called, synchronously on the caller's thread.
		listener.detailComputed(value, detail);
	}

	/*
	 * @see IDebugEditorPresentation#addAnnotations(IEditorPart, IStackFrame)
	 */
	public boolean addAnnotations(IEditorPart editorPart, IStackFrame frame) {
		return false;
	}

	/*
	 * @see IDebugEditorPresentation#removeAnnotations(IEditorPart, IThread)
	 */
	public void removeAnnotations(IEditorPart editorPart, IThread thread) {
	}

	/**
	 * Returns a label for the given target.
	 * 
	 * @param target debug target
	 * @return label
	 */
	private String getTargetText(CobolDebugTarget target) {
		// Appends the terminated, suspended or running state, checked in that order, to the target
		// name; a CoreException is swallowed and the label built so far is returned.
		String label = ""; //$NON-NLS-1$
		try {
			label = target.getName();
			if (target.isTerminated()) {
				label += " " + Messages.Debug_CBLModelPresentation_Terminated; //$NON-NLS-1$
			} else if (target.isSuspended()) {
				label += " " + Messages.Debug_CBLModelPresentation_Suspended; //$NON-NLS-1$
			} else {
				label += " " + Messages.Debug_CBLModelPresentation_Running; //$NON-NLS-1$
			}

		} catch (CoreException e) {
		}
		return label;
	}

	/**
	 * Returns a label for the given stack frame.
	 * 
	 * @param stackFrame
	 *            stack frame
	 * @return label
	 */
	private String getStackFrameText(CobolStackFrame stackFrame) {
		try {
			String name = stackFrame.getName(); 
			// Frames with a line number of zero or less are labelled by name alone.
			if (stackFrame.getLineNumber() > 0) {
				name += " (" + Messages.Debug_CBLModelPresentation_Line + stackFrame.getLineNumber() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return name;
		} catch (DebugException e) {
			Activator.log(e);
			// Returning null leaves the frame without a label after the error is logged.
			return null;
		}
	}

	/**
	 * Returns a label for the given thread.
	 * 
	 * @param thread thread
	 * @return label
	 */
	private String getThreadText(CobolDebugThread thread) {
		String label = ""; //$NON-NLS-1$
		try {
			label = thread.getName();
			// Stepping is checked before suspended, so a stepping thread shows only the stepping
			// suffix; a running thread shows just its name.
			if (thread.isStepping()) {
				label += " " + Messages.Debug_CBLModelPresentation_Stepping; //$NON-NLS-1$
			} else if (thread.isSuspended()) {
				label += " " + Messages.Debug_CBLModelPresentation_Suspended; //$NON-NLS-1$
			}
		} catch (DebugException e) {
			Activator.log(e);
		}
		return label;
	}

}
