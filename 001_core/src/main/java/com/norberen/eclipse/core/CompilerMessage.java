/*
 * Parses COBOL compiler output lines into message objects and turns arrays of those messages into
 * Eclipse problem markers on workspace files. getCompilerMessage checks a line's format prefix,
 * then splits the rest into id, severity letter, text, file names and a (row,col) position.
 * createMarkers first deletes earlier markers of the same group (BUILD for compiler output, PARSE
 * for checker output). It then creates one marker per message on the source file and, for a
 * message inside a copybook, a second marker on the copybook that records the main file's path.
 * That path is how later deletes find and remove the copybook markers.
 */
package com.norberen.eclipse.core;

import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class CompilerMessage {
	/**
	 * A parsed row equal to this value is treated as no position, the same as a blank row field.
	 */
	private static final int SPACES = 0x20202020;
	
	// Identifiers used to parse all COBOL compiler output
	public static final String COBOL_COMPILER_MSG_PREFIX = "COBCH"; //$NON-NLS-1$
	/**
	 * Lines in the second format must start with exactly this prefix; it is stripped before
	 * parsing.
	 */
	public static final String COBOL_COMPILER_MSG_PREFIX_ERRFORMAT_2 = "**    "; //$NON-NLS-1$
	/**
	 * Format selectors passed to the public getCompilerMessage.
	 */
	public static final int COBOL_COMPILER_MSG_FORMAT_TYPE_WB3 = 0; 
	public static final int COBOL_COMPILER_MSG_FORMAT_TYPE_ERRFORMAT_2 = 1;
		
	// Identifiers used to parse the original COBOL compiler output
	public static final char COBOL_COMPILER_TEXT = 0xfe;
	/**
	 * In the WB3 format a parsable line starts with this character followed by
	 * COBOL_COMPILER_MSGTYPE_ERROR_MSG.
	 */
	public static final char COBOL_COMPILER_MSG = 0xff;
	public static final char COBOL_COMPILER_MSGTYPE_START_COMPILE = 0x01;
	public static final char COBOL_COMPILER_MSGTYPE_COMPILE_PROGRESS = 0x02;
	public static final char COBOL_COMPILER_MSGTYPE_END_COMPILE = 0x03;
	public static final char COBOL_COMPILER_MSGTYPE_ERROR_MSG = 0x04;
	public static final char COBOL_COMPILER_MSGTYPE_START_GENERATE = 0x05;
	
	// Identifies CompilerMarker;
	public final static String COMPILATION_MARKER = "com.norberen.eclipse.core.COBOLCompileMarker"; //$NON-NLS-1$

	// Attribute names
	public static final String MARKER_GROUP_ATTRIBUTE_NAME = "MARKER_GROUP"; //$NON-NLS-1$

	/**
	 * Zero-based start and end character positions kept in custom attributes alongside the
	 * standard marker positions.
	 */
	public static final String MARKER_ATTR_COBOL_CHAR_START = "COBOL_CHAR_START"; //$NON-NLS-1$
	public static final String MARKER_ATTR_COBOL_CHAR_END = "COBOL_CHAR_END"; //$NON-NLS-1$
	public static final String MARKER_ATTR_COBOL_COPYBOOK_NAME = "COBOL_COPYBOOK_NAME"; //$NON-NLS-1$
	public static final String MARKER_ATTR_COBOL_COPYBOOK_CHAR_END = "COBOL_COPYBOOK_CHAR_END"; //$NON-NLS-1$
	public static final String MARKER_ATTR_COBOL_COPYBOOK_CHAR_START = "COBOL_COPYBOOK_CHAR_START"; //$NON-NLS-1$
	public static final String MARKER_ATTR_COBOL_COPYBOOK_LINE = "COBOL_COPYBOOK_LINE"; //$NON-NLS-1$
	/**
	 * Set only on copybook markers; deleteFileMarkers skips markers that have it, and
	 * deleteCopybookMarkers matches on it.
	 */
	public static final String MARKER_ATTR_COBOL_MAIN_FILE_NAME = "COBOL_MAIN_FILE_NAME"; //$NON-NLS-1$
	public static final String MARKER_ATTR_COBOL_MSGID = "MSGID"; //$NON-NLS-1$
	
	// Marker types
	public static final String MARKER_TYPE_BUILD = "BUILD";
	public static final String MARKER_TYPE_PARSE = "PARSE";
	
	// Message severities for reparsed output
	public static final int MESSAGE_SEVERITY_UNKNOWN = -1;
	public static final int MESSAGE_SEVERITY_INFO = 0;
	public static final int MESSAGE_SEVERITY_WARNING = 1;
	public static final int MESSAGE_SEVERITY_ERROR = 2;
	public static final int MESSAGE_SEVERITY_SEVERE = 3;
	
	// Message severity characters; must be country neutral
	public static final char[] MESSAGE_SEVERITY_CHAR = {'I', 'W', 'E','S'};
	
	// Message severities for unparsed output (byte values)
	public static final int RAW_SEVERITY_FATAL = 0;
	public static final int RAW_SEVERITY_SEVERE = 1;
	public static final int RAW_SEVERITY_ERROR  = 2;
	public static final int RAW_SEVERITY_WARNING = 3;
	public static final int RAW_SEVERITY_INFO = 4;
	
	private int _col;
	private int _copybookCol;
	private String _copybookName;
	private int _copybookRow;
	private String _msg;
	private String _msgId;
	private int _row;
	private int _severity;
	private String _srcFile;
	
	public CompilerMessage() {
		super();
		// Stays unknown until the parser recognises a severity letter.
		_severity = MESSAGE_SEVERITY_UNKNOWN;
	}
	
	public int getCol() {
		return _col;
	}

	public void setCol(int col) {
		this._col = col;
	}

	public int getCopybookCol() {
		return _copybookCol;
	}

	public void setCopybookCol(int copybookCol) {
		this._copybookCol = copybookCol;
	}

	public String getCopybookName() {
		return _copybookName;
	}

	public void setCopybookName(String copybookName) {
		this._copybookName = copybookName;
	}

	public int getCopybookRow() {
		return _copybookRow;
	}

	public void setCopybookRow(int copybookRow) {
		this._copybookRow = copybookRow;
	}

	public String getMessage() {
		return _msg;
	}

	public void setMessage(String msg) {
		this._msg  = msg;
	}

	public String getMessageId() {
		return _msgId;
	}

	public void setMessageId(String msgId) {
		this._msgId = msgId;
	}

	public int getRow() {
		return _row;
	}

	public void setRow(int row) {
		this._row = row;
	}

	public int getSeverity() {
		return _severity;
	}

	public void setSeverity(int severity) {
		this._severity = severity;
	}

	public String getSrcFile() {
		return _srcFile;
	}

	public void setSrcFile(String srcFile) {
		this._srcFile = srcFile;
	}

	/**
	 * Markers are grouped as BUILD, so clearing them leaves PARSE markers from the checker
	 * untouched.
	 */
	public static void createCompilerMarkers(File srcFile, Object[] messages) {
		createMarkers(srcFile, messages, MARKER_TYPE_BUILD);
	}

	public static void createCheckerMarkers(File srcFile, Object[] messages) {
		createMarkers(srcFile, messages, MARKER_TYPE_PARSE);
	}

	/**
	 * Expects the caller to own the message array; entries that are not CompilerMessage objects
	 * are skipped.
	 */
	private static void createMarkers(File srcFile, Object[] messages, String markerType) {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

		IPath path;
		IFile file;
		// If the source file is not inside the workspace, nothing is deleted or created.
		if ( (path = new Path(srcFile.getAbsolutePath())) != null 
			&& (file = workspaceRoot.getFileForLocation(path)) != null)
		{				
			// Clear markers first
			deleteCopybookMarkers(markerType, file, srcFile.getAbsolutePath());
			deleteFileMarkers(markerType, file, srcFile.getAbsolutePath());
	
			// An empty array just clears the old markers.
			if (messages.length == 0)
				return;
			StringBuffer sb = new StringBuffer();
			
	       	try {
	       		for (int i = 0; i < messages.length; i++) {
	       			if (messages[i] instanceof CompilerMessage) {
	       				sb.setLength(0);
		       			CompilerMessage message = (CompilerMessage) messages[i];
		       			String msgId = message.getMessageId();
		       			
		       			// Set marker severity to error/warning/information per severity in messages
	
	   					IMarker marker = file.createMarker(COMPILATION_MARKER);
	   		        	marker.setAttribute(MARKER_GROUP_ATTRIBUTE_NAME, markerType);

						int severity;
		       			// Severe and unknown severities both fall to error.
		       			switch (message.getSeverity()) {
						case MESSAGE_SEVERITY_INFO:
							severity = IMarker.SEVERITY_INFO;	
							break;
						case CompilerMessage.MESSAGE_SEVERITY_WARNING: 
							severity = IMarker.SEVERITY_WARNING;	
							break;
						case MESSAGE_SEVERITY_ERROR: 					
						default:
							severity = IMarker.SEVERITY_ERROR;	
							break;
						}
						// Place error marker at line in source file that caused the error
	   					int row = message.getRow();
	   					// get copybook name
	   					String copybookName;
	   					// copybookName is assigned whatever the branch; this branch is taken only
	   					// for a checker message with no copybook. Example: offset 120 and length 5
	   					// give CHAR_START 120 and CHAR_END 125.
	   					if ((copybookName = message.getCopybookName()) == null && message instanceof CheckerMessage) {
	   						// no copybook, set character marker position
	   						int charStart = ((CheckerMessage)message).getOffset(); 
	   						int charEnd = charStart + ((CheckerMessage)message).getLength();
	    		        	marker.setAttribute(IMarker.CHAR_START, charStart);
	    		        	marker.setAttribute(IMarker.CHAR_END, charEnd);	
		        		} else {
		        			// Compiler columns are 1 based, character positions are 0 based
	   		        		int charStart = message.getCol();
	   		        		int charEnd = charStart;
	   		        		if (row == 0 && charStart == 0) {
		    		        	marker.setAttribute(IMarker.CHAR_START, 0);
		    		        	marker.setAttribute(IMarker.CHAR_END, 0);
		    		        	row = 1;
	   		        		} else
	   		        			charStart--;
	   		        		
	   		        		marker.setAttribute(MARKER_ATTR_COBOL_CHAR_START, charStart);
	   		        		marker.setAttribute(MARKER_ATTR_COBOL_CHAR_END,charEnd);
	   		        		
	   		        	}
	    		        // markers are 1 based
	   		        	marker.setAttribute(IMarker.LINE_NUMBER, row);
	   					marker.setAttribute(IMarker.SEVERITY, severity);
	   					// Human-readable location text built by getLocation from the file path and
	   					// row.
	   					marker.setAttribute(IMarker.LOCATION, getLocation(file, row));
	   					// A copybook message annotates the main file's marker with the copybook
	   					// row and name; the original text goes on the copybook's own marker.
	   					if (copybookName != null) {
	   						// Must add copybook source annotation to message text
	   						row = message.getCopybookRow();
	   						marker.setAttribute(IMarker.MESSAGE, MessageFormat.format(
	   		   		        		 Messages.CompilerMarker_ErrorInCopyFile, 
	   		   		        		new Object[] {Integer.toString(row), copybookName}));
	   						
	   						IFile copyFile;
	   						// If the copybook is outside the workspace, only the main file's
	   						// marker is annotated.
	   						if ((path = new Path(copybookName)) != null 
	   							&& (copyFile = workspaceRoot.getFileForLocation(path)) != null)
	   						{
	   							// Also mark the error in the copybook itself
	   						 	IMarker copyMarker = copyFile.createMarker(COMPILATION_MARKER);
	   				        	copyMarker.setAttribute(MARKER_GROUP_ATTRIBUTE_NAME, markerType);

	   				        	// Compiler columns are 1 based, character positions are 0 based
	   		   		        	int charStart = message.getCopybookCol()-1;
	   		   		        	int charEnd = charStart + 1;
	   		    		        // These attributes on the main file's marker hold the copybook
	   		    		        // name that deleteCopybookMarkers later follows to the copybook.
	   		    		        marker.setAttribute(MARKER_ATTR_COBOL_COPYBOOK_CHAR_START, charStart);
	   		    		        marker.setAttribute(MARKER_ATTR_COBOL_COPYBOOK_CHAR_END, charEnd);
	   		    		        marker.setAttribute(MARKER_ATTR_COBOL_COPYBOOK_LINE, row);
	   		    		        marker.setAttribute(MARKER_ATTR_COBOL_COPYBOOK_NAME, copybookName);
	   		    		        // The absolute main file path that deleteCopybookMarkers compares
	   		    		        // to remove this marker later.
	   		    		        copyMarker.setAttribute(MARKER_ATTR_COBOL_MAIN_FILE_NAME, srcFile.getAbsolutePath());
	   		    		        
	   		    		    	copyMarker.setAttribute(MARKER_ATTR_COBOL_CHAR_START, charStart);
	   		    		    	copyMarker.setAttribute(MARKER_ATTR_COBOL_CHAR_END, charEnd);
	   		    		     	// markers are 1 based
	   		    		    	copyMarker.setAttribute(IMarker.LINE_NUMBER, row);
	   		    		    	copyMarker.setAttribute(IMarker.MESSAGE, message.getMessage());
			       					copyMarker.setAttribute(IMarker.SEVERITY, severity);
			       					copyMarker.setAttribute(IMarker.LOCATION, getLocation(copyFile, row));
			       					if (msgId != null)
			       						copyMarker.setAttribute(MARKER_ATTR_COBOL_MSGID, msgId);
	   						}
	   						
	   					} else {
	   						String msg = message.getMessage();
	    					// For a checker message the id is COBCH plus a zero-padded four-digit
	    					// error number, and the text gets the severity letter in front.
	    					// Example: error 42 with raw severity 3 gives id COBCH0042 and text
	    					// "COBCH0042W " followed by the message.
	    					if (message instanceof CheckerMessage ) {
	    						// Derive messageid and message text
	    						int msgSev = ((CheckerMessage)message).getSeverityRaw();
	    						sb.setLength(0);
	    						sb.append(CompilerMessage.COBOL_COMPILER_MSG_PREFIX);
	    						MessageFormat fmt = new MessageFormat("{0,number}");
	    						DecimalFormat digs = new DecimalFormat();
	    						// At least four digits with no grouping; numbers above 9999 keep
	    						// all their digits.
	    						digs.setMinimumIntegerDigits(4);
	    						digs.setGroupingUsed(false);
	    						fmt.setFormat(0,digs);
	    						sb.append(fmt.format(new Object[] {new Integer(((CheckerMessage)message).getErrorNumber())}));
	    						msgId = sb.toString();
	    						
	    						// set severity
	        					switch (msgSev) {
		        					case RAW_SEVERITY_FATAL:  	
		        					case RAW_SEVERITY_SEVERE:
		    							msgSev = MESSAGE_SEVERITY_SEVERE;
		    							break;
		        					case RAW_SEVERITY_ERROR:	
		    							msgSev = MESSAGE_SEVERITY_ERROR;
		    							break;
		        					case RAW_SEVERITY_WARNING: 	
		    							msgSev = MESSAGE_SEVERITY_WARNING;
		    							break;	
		        					case RAW_SEVERITY_INFO:  
		    							msgSev = MESSAGE_SEVERITY_INFO;
		    							break;
		    						default:
		    							break;
	        					}
	        					sb.append(CompilerMessage.MESSAGE_SEVERITY_CHAR[msgSev]);
	    						sb.append(' ');
	        					sb.append(msg);
	        					msg = sb.toString();
	    					}
	   						// Compiler messages keep their parsed text and id unchanged.
	   						marker.setAttribute(IMarker.MESSAGE, msg);
	   						if (msgId != null)
	   							marker.setAttribute(MARKER_ATTR_COBOL_MSGID, msgId);
	   					}
	       			}
	       		}
	       	}
	        catch (CoreException e) {
	        	PluginLog.logError(e);
	        }
		}
	}
	
	/**
	 * Walks the main file's markers in the given group and, for each one naming a copybook,
	 * deletes that copybook's markers whose recorded main file name equals evalMainFileName, or
	 * the workspace path when that is null.
	 */
	private static void deleteCopybookMarkers(String markerType, IFile file, String evalMainFileName) {
		// Delete all copybook markers associated with this source file name
		IMarker[]   markers;

		try {
			if ((markers = file.findMarkers(COMPILATION_MARKER, true, IResource.DEPTH_INFINITE)) != null) {
				String mainFileName = evalMainFileName;
				if (mainFileName == null)
					mainFileName = file.getFullPath().toOSString();
				IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
				for(int i=0; i< markers.length; i++){
					String type;
					if ((type = markers[i].getAttribute(MARKER_GROUP_ATTRIBUTE_NAME, null)) != null
						&& type.compareTo(markerType) == 0) {
			        	String copybookFileName = markers[i].getAttribute(MARKER_ATTR_COBOL_COPYBOOK_NAME, null);
			        	if (copybookFileName != null) {
							IPath path;
			    			// The file parameter is reused for the copybook. If a copybook is
			    			// outside the workspace, the method returns, and later markers in the
			    			// loop are not examined.
			    			if ((path = new Path(copybookFileName)) == null 
			    				|| (file = workspaceRoot.getFileForLocation(path)) == null)
			    				return;
			    			IMarker[] copyBookMarkers;
			    			try {
			    				if ((copyBookMarkers = file.findMarkers(COMPILATION_MARKER, true, IResource.DEPTH_INFINITE)) != null ) {
			    					for (int j=0;j<copyBookMarkers.length;j++) {
			    						String mainName;
			    						// Matches on the recorded main file name only, not on the
			    						// marker group.
			    						if ((mainName = copyBookMarkers[j].getAttribute(MARKER_ATTR_COBOL_MAIN_FILE_NAME, null)) != null
			    							&& mainFileName.compareTo(mainName) == 0)
			    							copyBookMarkers[j].delete();    
			    					}
			    				} 
			    			} catch (CoreException e){
							}
			            }
			        }
			    }
			}
		} catch (CoreException e) { // file was likely deleted
		 }
	}
	/**
	 * Deletes this file's markers in the given group except those recording a main file name, so
	 * copybook markers that this file holds for other main files survive.
	 */
	private static void deleteFileMarkers(String markerType, IFile file, String evalMainFileName) {
		IMarker[]   markers;

		// Delete markers for this file
		try {
			if ((markers = file.findMarkers(COMPILATION_MARKER, true, IResource.DEPTH_INFINITE)) != null) {
				for(int i=0; i< markers.length; i++){
					String type;
					if ((type = markers[i].getAttribute(MARKER_GROUP_ATTRIBUTE_NAME, null)) != null
						&& type.compareTo(markerType) == 0) {
							if (markers[i].getAttribute(MARKER_ATTR_COBOL_MAIN_FILE_NAME, null) == null)
								markers[i].delete();
					}
				}
			}
		} catch (CoreException e) { // file was likely deleted
		}
    }
	/**
	 * Clears a group's markers in the same order as createMarkers, copybooks first; any exception
	 * is ignored.
	 */
	public static void deleteMarkers(File srcFile, String markerType) {
		try {
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			IPath path;
			IFile file;
			if ( (path = new Path(srcFile.getAbsolutePath())) != null 
				&& (file = workspaceRoot.getFileForLocation(path)) != null)
			{
				deleteCopybookMarkers(markerType, file, srcFile.getAbsolutePath());
				deleteFileMarkers(markerType, file, srcFile.getAbsolutePath());
			}
		} catch (Exception e) { // file was likely deleted

		}
	}
	
	
	/**
	 * Uses the line-in-file text when a path is available, otherwise the plain line text followed
	 * by the row.
	 */
	private static String getLocation(IFile file, int row) {
		StringBuffer sb = new StringBuffer();
		String location = file.getLocation().toOSString();
		if (location != null)
			sb.append(MessageFormat.format(
		        		 Messages.CompilerMarker_LineInFile, 
		        		new Object[] {Integer.toString(row), location}));
		else {
			sb.append(Messages.CompilerMarker_Line);
   		        sb.append(' ');
   		        sb.append(Integer.toString(row));
		}
		return sb.toString();
	}
	
	/**
	 * Returns null for an unknown format type or a line without the expected prefix; otherwise it
	 * strips the prefix and parses the rest. A WB3 line needs at least one character after its
	 * two-character header.
	 */
	public static CompilerMessage getCompilerMessage(Integer msgFormatType, String msg) {
		// Determine the message type
		CompilerMessage compilerMessage = null;
		
        switch ((msgFormatType).intValue()) {
        case CompilerMessage.COBOL_COMPILER_MSG_FORMAT_TYPE_WB3:
	        if (msg != null && msg.length() > 2 
	        	&& msg.charAt(0) == CompilerMessage.COBOL_COMPILER_MSG
	        	&& msg.charAt(1) == CompilerMessage.COBOL_COMPILER_MSGTYPE_ERROR_MSG) {  // Parse it
        		compilerMessage = getCompilerMessage(msg.substring(2));
	        }
	        break;
        case CompilerMessage.COBOL_COMPILER_MSG_FORMAT_TYPE_ERRFORMAT_2:
	        if (msg != null && msg.length() > CompilerMessage.COBOL_COMPILER_MSG_PREFIX_ERRFORMAT_2.length() 
	           	&& CompilerMessage.COBOL_COMPILER_MSG_PREFIX_ERRFORMAT_2.compareTo(msg.substring(0, CompilerMessage.COBOL_COMPILER_MSG_PREFIX_ERRFORMAT_2.length())) == 0
	        	) {  // Parse it
        		compilerMessage = getCompilerMessage(msg.substring(CompilerMessage.COBOL_COMPILER_MSG_PREFIX_ERRFORMAT_2.length()));
	        }
	        break;
        default: // bad message type
        	compilerMessage = null; 
        }
        
        return compilerMessage;
	}
	/**
	 * Expected shape: "COBCH0012E Bad thing : prog.cbl(10,5)". This yields id COBCH0012, severity
	 * error, row 10, column 5, source prog.cbl and message text "COBCH0012E Bad thing".
	 */
	private static CompilerMessage getCompilerMessage(String msg) {
       	// Parse it
		CompilerMessage compilerMessage = new CompilerMessage();
		StringBuffer sb = new StringBuffer(msg);
		int endMsgPos = sb.indexOf(" : ");
		int row = -1, col = -1;
		int sevPos = sb.indexOf(" ");
		// Id and severity are read only when the text starts with COBCH and has a space after the
		// first character; the letter just before that space is the severity.
		if (sevPos > 0 && sb.indexOf(CompilerMessage.COBOL_COMPILER_MSG_PREFIX) == 0) {
			int severity;
			switch(sb.charAt(sevPos-1)) {
				case 'E':
					severity = CompilerMessage.MESSAGE_SEVERITY_ERROR;
					break;
				case 'I':
					severity = CompilerMessage.MESSAGE_SEVERITY_INFO;
					break;
				case 'S':
					severity = CompilerMessage.MESSAGE_SEVERITY_SEVERE;
					break;
				case 'W':
					severity = CompilerMessage.MESSAGE_SEVERITY_WARNING;
					break;
				default:
					severity = CompilerMessage.MESSAGE_SEVERITY_UNKNOWN;
					break;
			}
			compilerMessage.setSeverity(severity);
			compilerMessage.setMessageId(sb.substring(0, sevPos-1));
		} else
			compilerMessage.setSeverity(CompilerMessage.MESSAGE_SEVERITY_UNKNOWN);
		// Without the " : " separator the whole text becomes the message, with no file or
		// position.
		if (endMsgPos >= 0) {
			endMsgPos += 3;
			int openParenPos, commaPos, closeParenPos;
			// lastIndexOf picks the final parenthesis group, which must come after the separator;
			// a comma and then a closing parenthesis must follow it.
			if (endMsgPos < sb.length()
				&& endMsgPos < (openParenPos = sb.lastIndexOf("("))
				&& openParenPos < (commaPos = sb.indexOf(",", openParenPos))
				&& commaPos < (closeParenPos = sb.indexOf(")", commaPos)))
			{
				// It's likely a valid error message
				// a row of spaces means no position
				if (msg.substring(openParenPos+1,commaPos).trim().length() == 0) {
					row = 0;
					col = 0;
				} else {
					// A row or column that is not a plain integer throws NumberFormatException out
					// of this method, because this parse sits outside the try below.
					row = new Integer(msg.substring(openParenPos+1,commaPos)).intValue();
					col = new Integer(msg.substring(commaPos+1,closeParenPos)).intValue();
				}
				if(row == CompilerMessage.SPACES) {
					row = 0;
					col = 0;
				}
				try {
					// One file name gives the main source with row and column. Two names mean the
					// second is a copybook, and the position is stored as the copybook row and
					// column while row and col stay 0.
					String[] fileNames = sb.substring(endMsgPos, openParenPos).split(",");
					if (fileNames != null && fileNames.length != 0) {
						compilerMessage.setSrcFile(fileNames[0]);
						if (fileNames.length == 2) {
							compilerMessage.setCopybookName(fileNames[1]);
							compilerMessage.setCopybookRow(row);
							compilerMessage.setCopybookCol(col);
						} else {
							compilerMessage.setRow(row);
							compilerMessage.setCol(col);
						}
						// The message keeps the id and severity letter, everything before " : ".
						compilerMessage.setMessage(sb.substring(0, endMsgPos - 3));
					} else {
						// critical error
						Status status = new Status(IStatus.ERROR, "com.norberen.eclipse.core", 11, "", null);
						throw new MfCoreException(status);
					}
				}
				catch (Exception e){
					PluginLog.logError(e);
				}
			}
			else
				compilerMessage.setMessage(sb.toString());
		}
		else 
			compilerMessage.setMessage(sb.toString());

        return compilerMessage;
	}

	/**
	 * Returns null for anything that is not a CompilerMessage, otherwise the boxed severity, which
	 * may be MESSAGE_SEVERITY_UNKNOWN.
	 */
	public static Integer getCompilerMessageSeverity(Object object) {
		Integer severity = null;
		if (object instanceof CompilerMessage) {
			severity = new Integer(((CompilerMessage)object).getSeverity());
		}
		return severity;
	}

}
