/*
 * Converts the scan messages of a parsed COBOL source model into checker markers on the document's
 * file, running on each model change. When the background-check preference is off, it passes an
 * empty list instead. Messages from a copy file are located by copybook name, row and end column.
 * Other messages get an offset and length within the document. Each CheckerMessage carries text,
 * severity, source file and error number. The whole array is then passed to
 * CompilerMessage.createCheckerMarkers.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.core.CheckerMessage;
import com.norberen.eclipse.core.CompilerMessage;
import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.editor.PluginLog;
import com.norberen.eclipse.editor.internal.preferences.EditorConstants;
import com.norberen.eclipse.editor.util.EditorHelper;
import com.norberen.eclipse.parser.cobol.IModelChangeListener;
import com.norberen.eclipse.parser.cobol.ScanMessage;
import com.norberen.eclipse.parser.cobol.SourceModel;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;

public class CobolErrorMarkerCreator implements IModelChangeListener {
	private CobolDocument cobolDocument;

	public CobolErrorMarkerCreator(CobolDocument cobolDocument) {
		this.cobolDocument = cobolDocument;
	}
	
	/* (non-Javadoc)
	 * @see com.norberen.eclipse.parser.cobol.IModelChangeListener#modelChanged(com.norberen.eclipse.parser.cobol.SourceModel)
	 */
	public void modelChanged(SourceModel model) {
		List scanMessages = model.getScanMessages();
		// no background-check markers while the preference is off
		if (!Activator.getDefault().getPreferenceStore().getBoolean(EditorConstants.BACKGROUND_CHECK)) {
			scanMessages = Collections.EMPTY_LIST;
		}
		createMarkers(scanMessages);
	}
	
	protected void createMarkers(List _scanMessages) {
		// The array is sized to the list, and each message fills one slot in list order.
		CheckerMessage[] compilerMessages = new CheckerMessage[_scanMessages.size()];
		
		int i = 0;
		for (Iterator iter = _scanMessages.iterator(); iter.hasNext();) {
			ScanMessage scanMessage = (ScanMessage)iter.next();
			CheckerMessage checkerMessage = new CheckerMessage();
			String copyFile;
			// A null or empty copy file name means the message belongs to the document itself.
			if ((copyFile = scanMessage.getCopyFile()) != null && copyFile.length() != 0) {
				checkerMessage.setCopybookName(copyFile);
				checkerMessage.setCopybookRow(scanMessage.getRow());
				checkerMessage.setCopybookCol(scanMessage.getEndColumn());
			} else {
				try {
					// If the row and columns cannot be mapped to a position, the error is logged
					// and offset and length stay unset, but row and column are still recorded.
					Position position = cobolDocument.getPosition(
							scanMessage.getRow(), 
							scanMessage.getStartColumn(), 
							scanMessage.getEndColumn());
					
					checkerMessage.setOffset(position.getOffset());
					checkerMessage.setLength(position.getLength());
					
				} catch (BadLocationException e) {
					PluginLog.logError(e);
				}
				checkerMessage.setCol(scanMessage.getStartColumn());
				checkerMessage.setRow(scanMessage.getRow());				
			}
			checkerMessage.setMessage(scanMessage.getMessageText());
			checkerMessage.setSeverity(EditorHelper.getMarkerSeverity(scanMessage.getSeverity()));
			checkerMessage.setSeverityRaw(scanMessage.getSeverity());
			checkerMessage.setSrcFile(scanMessage.getMainFile());
			checkerMessage.setErrorNumber(scanMessage.getErrorNumber());
			compilerMessages[i] = checkerMessage;     
			i++;
		}
		// The target File is built from the name that CobolEditor.doSetInput gives the document.
		CompilerMessage.createCheckerMarkers(new File(cobolDocument.getFileName()), compilerMessages);
	}
}
