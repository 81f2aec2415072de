/*
 * Wires context help into COBOL text editors. setHelp adds a listener to the editor's StyledText,
 * and on a help request that listener gathers the current selection and passes it with its context
 * id to CoboldocHelpContext.displayHelp. In the editor case the selection is reduced to the single
 * word at the caret offset, found by EditorHelper. Help ids are fixed when the class loads, based
 * on whether CorePlugin reports a Windows OS family.
 */
package com.norberen.eclipse.editor.util;

import com.norberen.eclipse.core.CorePlugin;
import com.norberen.eclipse.editor.PluginLog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class CobolUIHelp {
	private static String MF_COBOL_HELP_ID_UNIX = "com.norberen.eclipse.help.unix";
	private static String MF_COBOL_HELP_ID_WINDOWS = "com.norberen.eclipse.help.windows";
	/**
	 * Evaluated once at class initialisation, so the choice does not change while the class stays
	 * loaded.
	 */
	public static String MF_COBOL_HELP_ID = CorePlugin.isOsFamily("windows") ? MF_COBOL_HELP_ID_WINDOWS : MF_COBOL_HELP_ID_UNIX; 
	public static String MF_COBOL_EDITOR_HELP_ID = MF_COBOL_HELP_ID + ".EDITOR";
	
	/**
	 * Utility method that create and register a help listener with a TextEditor control
	 * @param editor - text editor to which help listener should be registeres
	 * @param text - styled text control that is being edited
	 * @param contextId - context id that we should use in our help listener
	 */
	public static void setHelp(AbstractTextEditor editor, StyledText text, String contextId)
	{
		// The editor constructor leaves fViewer null, so requests from this listener always take
		// the editor branch below.
		CobolUIHelpListener listener = new CobolUIHelpListener(editor, contextId);
		text.addHelpListener(listener);
	}

	/*
	 * Help listener for a text editor or a structured viewer.
	 */
	private static class CobolUIHelpListener implements HelpListener {

		private StructuredViewer fViewer;
		private String fContextId;
		private AbstractTextEditor fEditor;

		public CobolUIHelpListener(StructuredViewer viewer, String contextId) {
			fViewer= viewer;
			fContextId= contextId;
		}
		public CobolUIHelpListener(AbstractTextEditor editor, String contextId) {
			fContextId= contextId;
			fEditor = editor;
		}
		
		/*
		 * @see HelpListener#helpRequested(HelpEvent)
		 */
		public void helpRequested(HelpEvent e) {
			try{
				Object[] selected= null;
				
				// Each constructor sets only one of fViewer and fEditor; the viewer is checked
				// first.
				if (fViewer != null) {
					ISelection selection= fViewer.getSelection();
					if (selection instanceof IStructuredSelection)
						selected= ((IStructuredSelection) selection).toArray();
					else if (selection instanceof ITextSelection)
						selected= ((IStructuredSelection) selection).toArray();
				}
				else if (fEditor != null) {
					ISelectionProvider provider = fEditor.getSelectionProvider();
					ISelection selection= provider.getSelection();
					if (selection instanceof ITextSelection) {
						ITextSelection textSelection= ((ITextSelection) selection);
						IEditorInput input = fEditor.getEditorInput();
						IDocumentProvider documentProvider = fEditor.getDocumentProvider();
						// The document is looked up through the provider for the current input, so
						// it reflects what the editor is showing now.
						IDocument document = documentProvider.getDocument(input);
						try {
							// Only the word at the selection start is used, not the whole selected
							// text; when no word is found an empty array is passed instead.
							String word = EditorHelper.getWordFromOffset(document, textSelection.getOffset());
							if (word != null)
								selected = new Object[] {word};
							else
								selected = new Object[0];
						} catch (BadLocationException x) {
							// After this error selected stays null, and help is still shown, just
							// without a selection.
							PluginLog.logError(x);
						}
					}
				}
				
				// selected is null whenever the selection is not of a handled kind, so displayHelp
				// must accept a null selection.
				CoboldocHelpContext.displayHelp(fContextId, selected);
			} catch(CoreException x) {
				PluginLog.logError(x);
			}
		}
	}}
