/*
 * Supplies hover text for the COBOL editor, both for a hovered text range and for a ruler line.
 * For a text hover, messages from known annotation types overlapping the region come first. Next
 * comes the definition label of the word under the offset, looked up in the document's source
 * model, then the hovered text itself, and last a no-selection message. The ruler hover shows only
 * annotation text for the whole line. Both paths filter annotations through MF_ANNOTATION_SET,
 * which is built once from EditorConstants.MF_ANNOTATIONS.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.internal.preferences.EditorConstants;
import com.norberen.eclipse.editor.util.EditorHelper;
import com.norberen.eclipse.parser.cobol.BasicDictionaryBlock;
import com.norberen.eclipse.parser.cobol.SourceModel;
import com.norberen.eclipse.parser.util.ParserUtil;
import com.norberen.eclipse.ui.hover.AbstractCobolEditorTextHover;
import com.norberen.eclipse.ui.hover.ICobolEditorTextHover;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.MarkerAnnotation;

public class CobolTextHover extends AbstractCobolEditorTextHover implements ITextHover, IAnnotationHover, ICobolEditorTextHover {
	/*
	 * 
	 ********************************************************************************
	 * ITextHover.
	 * @see ITextHover#getHoverInfo
	 ********************************************************************************
	 * 
	 */
	 public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		// A null region goes straight to the no-selection message.
		if (hoverRegion != null) {
			if (textViewer instanceof ISourceViewer) {
				ISourceViewer sourceViewer = (ISourceViewer)textViewer;
				List annotations = getAnnotationsForRegion(sourceViewer, hoverRegion.getOffset(), hoverRegion.getLength());
				// Annotation text wins over definition info whenever any matching annotation
				// overlaps the region.
				String s = getInfoForAnnotations(annotations);
				if (s != null) {
					return s;
				}
				
				IDocument document = sourceViewer.getDocument();
				// Only a CobolDocument carries a source model to look definitions up in.
				if (document instanceof CobolDocument) {
					CobolDocument cobolDocument = (CobolDocument)document; 
					try {
						// Find associated information.
						String word = EditorHelper.getWordFromOffset(document, hoverRegion.getOffset());
						if (word != null) {
							SourceModel sourceModel = cobolDocument.getDocumentModel();
							List ids = ParserUtil.findDefinition(sourceModel, word);
							// With no definition found, control falls through to returning the raw
							// hovered text.
							if (!ids.isEmpty()) {
								String info = getInfoForBlocks(ids);
								return info;
							}
						}
					} catch (BadLocationException e) {
						PluginLog.logError(e);
					}
				}
				
			}
			
			// This point is reached for a plain text viewer, a non-COBOL document, no word at the
			// offset or no definition. A length of 0 passes the test and returns an empty string.
			try {
				if (hoverRegion.getLength() > -1) {
					return textViewer.getDocument().get(hoverRegion.getOffset(), hoverRegion.getLength());
				}
			} catch (BadLocationException x) {
				PluginLog.logError(x);
			}
		}

		return Messages.Editor_TextHover_NoSelection;
	}
	
	/**
	 * Returns null for a null or empty list, the bare text for one annotation, and otherwise a
	 * header followed by one formatted line per annotation, each starting with a newline and a
	 * space. Every element must be a MarkerAnnotation, or the cast throws.
	 */
	private static String getInfoForAnnotations(List annotations) {
		String annotationString = null;
		if (annotations != null && annotations.size() > 0) {
			if (annotations.size() == 1) {
				annotationString = ((MarkerAnnotation) annotations.get(0)).getText();
			} else {
				Iterator iterator = annotations.iterator();
				StringBuffer sb = new StringBuffer();
				sb.append(Messages.Editor_AnnotationHover_MultipleMarkers);
	
				int i = 0;
				while (iterator.hasNext()) {
					MarkerAnnotation annotation = (MarkerAnnotation) iterator.next();	
					sb.append('\n');
					sb.append(' ');
					sb.append(MessageFormat.format(Messages.Editor_AnnotationHover_ListItem, annotation.getText()));
					++i;
				}
				annotationString = sb.toString();
			}
		}
		return annotationString; 
	}
	
	/**
	 * Joins the blocks' information labels with newlines and no trailing newline, so two blocks A
	 * and B give "A\nB". It returns null for a null or empty list.
	 */
	private static String getInfoForBlocks(List blocks) {
		if (blocks != null && blocks.size() > 0) {
			StringBuffer sb = new StringBuffer();
			String sep = "";
			for (Iterator iter = blocks.iterator(); iter.hasNext();) {
				sb.append(sep);
				sep = "\n";
				BasicDictionaryBlock block = (BasicDictionaryBlock)iter.next();
				sb.append(ParserUtil.getInformationLabel(block));
			}
			return sb.toString();
		}
		return null;
	}


	/**
	 * Implementation of IAnnotationHover.getHoverInfo. Returns the text of the
	 * annotations on the given line, or null if there are none.
	 */
	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
		// The region spans the whole line, so any annotation on that line matches. A bad line
		// number is logged and gives null, which means no hover.
		try {
			IDocument document = sourceViewer.getDocument();
			IRegion region = document.getLineInformation(lineNumber);
			List annotations = getAnnotationsForRegion(sourceViewer, region.getOffset(), region.getLength());
			return getInfoForAnnotations(annotations);
		} catch (BadLocationException e) {
			PluginLog.logError(e);
			return null;
		}
	}
	
	/**
	 * Held as a set so each annotation's type can be checked with a single lookup.
	 */
	private static final Set MF_ANNOTATION_SET;
	static {
		MF_ANNOTATION_SET = new HashSet();
		for (int i = 0; i < EditorConstants.MF_ANNOTATIONS.length; i++) {
			MF_ANNOTATION_SET.add(EditorConstants.MF_ANNOTATIONS[i]);			
		}
	}
	
	/**
	 * Returns all annotations of the known types that are modeled on the
	 * source viewer's annotation model and overlap the given region.
	 * 
	 * @param sourceViewer the source viewer the annotation model of which is queried
	 * @param offset the start offset of the region
	 * @param length the length of the region
	 * @return all matching annotations
	 */
	private static List getAnnotationsForRegion(ISourceViewer sourceViewer, int offset, int length) {
		// The overlap test includes both ends. For offset 10 and length 5, an annotation at offset
		// 15 with length 3 matches, because 15 <= 15 and 18 >= 10. An annotation that only touches
		// the region's edge therefore counts.
		IAnnotationModel annotationModel= sourceViewer.getAnnotationModel();
		List annotations = new ArrayList();
		for (Iterator iter= annotationModel.getAnnotationIterator(); iter.hasNext();) {
			Annotation annotation= (Annotation)iter.next();
			Position p = annotationModel.getPosition(annotation);
			int startOffset = p.getOffset();
			int endOffset = startOffset + p.getLength();
			if (startOffset <= offset + length && endOffset >= offset && MF_ANNOTATION_SET.contains(annotation.getType())) {
				annotations.add(annotation);
			}
		}
		return annotations;
	}

}
