package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.ui.UIActivator;
import com.norberen.eclipse.ui.hover.AbstractCobolEditorTextHover;
import com.norberen.eclipse.ui.hover.CobolEditorTextHoverDescriptor;
import com.norberen.eclipse.ui.hover.CobolEditorTextHoverProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;

/**
 * The best match hover of the COBOL editor (id UIActivator.ID_BESTMATCH_HOVER, put first by the UI plug-in):
 * asks the other contributed hovers in their order (the debug hover before the source hover) and shows the
 * first answer.
 */
public class CobolBestMatchHover extends AbstractCobolEditorTextHover {

	private List fTextHovers;

	private List getTextHovers() {
		if (fTextHovers == null) {
			fTextHovers = new ArrayList();
			CobolEditorTextHoverDescriptor[] hoverDescs = UIActivator.getDefault().getCobolEditorTextHoverDescriptors();
			for (int i = 0; i < hoverDescs.length; i++) {
				if (hoverDescs[i].isEnabled() && !UIActivator.ID_BESTMATCH_HOVER.equals(hoverDescs[i].getId())) {
					fTextHovers.add(new CobolEditorTextHoverProxy(hoverDescs[i], getEditor()));
				}
			}
		}
		return fTextHovers;
	}

	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		for (Iterator iter = getTextHovers().iterator(); iter.hasNext();) {
			String info = ((ITextHover)iter.next()).getHoverInfo(textViewer, hoverRegion);
			if (info != null) {
				return info;
			}
		}
		return null;
	}
}
