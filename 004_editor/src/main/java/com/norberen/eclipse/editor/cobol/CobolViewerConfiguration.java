/*
 * Sets up the COBOL source viewer. One CobolRuleScanner serves as both damager and repairer for
 * the default content type, reconciling uses CobolReconcilingStrategy, content assist uses
 * CompletionProcessor, the ruler hover is a CobolTextHover, and the text hover comes from the
 * first enabled contributed hover descriptor. The scanner and the colour provider are created
 * lazily and shared across calls on one configuration. Each presentation-reconciler request also
 * registers a preference listener that rebuilds the scanner rules and refreshes colouring; the
 * listener is removed when the text widget is disposed.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.completion.CompletionProcessor;
import com.norberen.eclipse.editor.util.CobolColourProvider;
import com.norberen.eclipse.ui.UIActivator;
import com.norberen.eclipse.ui.hover.CobolEditorTextHoverDescriptor;
import com.norberen.eclipse.ui.hover.CobolEditorTextHoverProxy;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewerExtension2;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.MonoReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.EditorsUI;

public class CobolViewerConfiguration extends SourceViewerConfiguration {
	private CobolRuleScanner _scanner;
	private CobolColourProvider _provider;
	private CobolEditor fTextEditor;
	private static final int CONTENT_ASSISTANT_AUTO_ACTIVATION_DELAY= 500;


	/**
	 * Built once when the class loads, on the display of the loading thread, as a black colour for
	 * text that no scanner rule matches.
	 */
	private static Color g_default_tag_colour = new Color(Display.getCurrent(), new RGB(0,0,0));
	
	public CobolViewerConfiguration(CobolEditor cobolEditor) {
		super();
		this.fTextEditor = cobolEditor;
	}
	
	/**
	 * Created on first use and reused afterwards, so the preference listener and the reconciler
	 * work on the same scanner.
	 */
	protected CobolRuleScanner getTagScanner() {
		if (_scanner == null) {
			_scanner = new CobolRuleScanner(getColourProvider(), EditorsUI.getPreferenceStore());
			_scanner.setDefaultReturnToken(new Token(new TextAttribute(g_default_tag_colour)));
		}
		return _scanner;
	}

	protected CobolColourProvider getColourProvider() {
		if (_provider == null) {
			_provider = new  CobolColourProvider();
		}
		return _provider;
	}
	
	public IPresentationReconciler getPresentationReconciler(
		ISourceViewer sourceView) {
		PresentationReconciler reconciler = new PresentationReconciler();
		final CobolRuleScanner scanner = getTagScanner();
	    // One DefaultDamagerRepairer serves both roles: it finds the damaged region and re-scans
	    // it with the rule scanner.
	    final DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
	    reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
	    reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
	    
		// Rebuild the scanner rules and refresh highlighting when an editor colour preference changes
		final IPropertyChangeListener listener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				String name = event.getProperty();
				// Only properties under the editor's prefix matter; a key such as
				// "com.norberen.eclipse.editor.number" passes this check.
				if (name.startsWith("com.norberen.eclipse.editor")) {
					// Rules are rebuilt first so that the presentation invalidated on the next
					// line is redrawn with the new colours.
					scanner.initRules();
					sourceView.invalidateTextPresentation();

					IDocument document = sourceView.getDocument();
					if (document instanceof CobolDocument) {
						CobolDocument cobolDocument = (CobolDocument)document;
						// Reporting a model change lets model listeners run again;
						// CobolSemanticHighlighter.modelChanged re-highlights in response.
						cobolDocument.getDocumentModel().modelChanged();
					}
				}
			}
		};
		EditorsUI.getPreferenceStore().addPropertyChangeListener(listener);
		// Each call adds a listener, and tying its removal to widget disposal keeps the preference
		// store from holding it after the viewer is gone.
		sourceView.getTextWidget().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				EditorsUI.getPreferenceStore().removePropertyChangeListener(listener);
			}
		});

	    return reconciler;
	}
	
	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		// The false argument makes the reconciler non-incremental, so the strategy is given the
		// whole document each time.
		MonoReconciler reconciler = new MonoReconciler(
			new CobolReconcilingStrategy(), false);

		return reconciler;
	}

    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
 		ContentAssistant assistant= new ContentAssistant();
		assistant.setContentAssistProcessor(new CompletionProcessor(), IDocument.DEFAULT_CONTENT_TYPE);
		assistant.enableAutoActivation(true);
		// Proposals pop up automatically CONTENT_ASSISTANT_AUTO_ACTIVATION_DELAY milliseconds
		// (500) after a trigger.
		assistant.setAutoActivationDelay(CONTENT_ASSISTANT_AUTO_ACTIVATION_DELAY);
		assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);

		assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));

		return assistant;
    }
    	
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		return new CobolTextHover();
	}
	

	/**
	 * The first enabled descriptor in the array order wins, and the state mask is not consulted.
	 * With none enabled the result is null, and the viewer shows no text hover.
	 */
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType, int stateMask) {
		CobolEditorTextHoverDescriptor[] hoverDescs = UIActivator.getDefault().getCobolEditorTextHoverDescriptors();
		for (int i = 0; i < hoverDescs.length; i++) {
			if (hoverDescs[i].isEnabled()) {
				return new CobolEditorTextHoverProxy(hoverDescs[i], getEditor());
			}
		}
		return null;
	}

	public CobolEditor getEditor() {
		return this.fTextEditor;
	}
	
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		// Delegates using the default hover state mask, so both overloads choose the hover the
		// same way.
		return getTextHover(sourceViewer, contentType, ITextViewerExtension2.DEFAULT_HOVER_STATE_MASK);
	}
}
