/*
 * Writes indented XML to a Writer through a chain of XmlState objects, one per nesting level, all
 * sharing the outer _sb line buffer and _writer. Each public call checks that a writer exists and
 * forwards to the current state, which may return another state that becomes current. A start tag
 * stays open in _sb, so attributes can be added until a child element or raw text forces the
 * closing '>'. An element with no content ends as '<name/>'. Finished lines are written and
 * flushed one at a time, and _sb is cut back to the level's indentation.
 */
package com.norberen.eclipse.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/*
 * This class implements a state based XML writer.
 */
public class XmlWriter {
	/**
	 * Progress of the element held by a state: UNSET means no element, OPEN means '<name' is
	 * written without '>', and CLOSED means '>' is written and content may follow.
	 */
	private static final int ELEMENT_STATE_UNSET  = 0;
	private static final int ELEMENT_STATE_OPEN   = 1;
	private static final int ELEMENT_STATE_CLOSED = 2;

	private static final int     DEFAULT_INTENT_STEP = 4;
	private static final boolean DEFAULT_NEWLINE     = true;

	/**
	 * Lines reach the writer only while this is set; otherwise text only builds up in _sb.
	 */
	private boolean  _doNewline   = DEFAULT_NEWLINE;
	private File     _file;
	/**
	 * One indentation step of spaces, appended after _sb is cut to a level's indent to give the
	 * next level's indent.
	 */
	private char[]   _indentChars;
	private int      _indentStep  = DEFAULT_INTENT_STEP;
	/**
	 * Shared by every state; holds the line being built, with its indentation as prefix.
	 */
	private StringBuffer _sb;
	/**
	 * Current state; it starts as a level-0 root whose single element is the document element.
	 */
	private XmlState _state;
	private Writer   _writer;


	//
	// This represents the current state of the writer, it is initialised with a
	// skeleton level (level=0) to enable tidy constuction
	//
	// Each time a new start element is generated  a new/child state is created
	// When the corresponding end is created the parent state is switched to the
	// current if matches
	//
	  private class XmlState {
	  private  int      _elementState;
	  private  int      _level;
	  private  String   _name;
	  private  XmlState _parent;

	// constructor requires a parent and a level indicator
	XmlState(XmlState parent,int level) {
	  _parent=parent;
	  // Stores level+1 so that getLevel() returns the caller's value: the root built with 0
	  // reports 0, and its child reports 1.
	  _level=level+1;
	  _elementState=XmlWriter.ELEMENT_STATE_UNSET;
	}
	// some servies required by the state
	private String getReplacement(char c) {
	  String t;
	  t=null;
	  switch(c) {
	  case '&': t="amp";  break;
	  case '<': t="lt";   break;
	  case '>': t="gt";   break;
	  case '\'':t="apos"; break;
	  case '"': t="quot"; break;
	  }
	  return t;
	}

	private void output(String str) throws MfCoreException {
		try {
			_writer.write(str);
			// Flushing after each write sends every finished line out at once; an IOException
			// becomes status code 2.
			_writer.flush();
		} catch (IOException ex) {
			throwException(2, ex.getMessage());
		}
	}
	
	
	// accessors and mutators

	int  getElementState() {
	  return _elementState;
	}

	void setElementState(int v) {
	  _elementState=v;
	}

	int  getLevel() {
	  return _level-1;
	}

	/**
	 * Appends name="value" to the open tag and escapes each character, so a<b becomes a&lt;b.
	 * Throws code 10 when this state holds no element; attrValue must not be null.
	 */
	public void elementAttr(String attrName, String attrValue) throws MfCoreException {
	  // - build value translating text
	  if(_name!=null){
	    StringBuffer sbValue=new StringBuffer(attrValue);
	    _sb.append(' ').append(attrName).append('=').append('\"');
	    for(int i=0;i<attrValue.length();i++){
	      char c=sbValue.charAt(i);
	      String t=getReplacement(c);
	      if(t!=null)_sb.append('&').append(t).append(';');
	                else _sb.append(c);
	    }
	    _sb.append('\"');
	  } else {
		  throwException(10,"");
	  }
	}
	XmlState endElement(String name) throws MfCoreException {
		  XmlState res;
		  res=null;
		  if(_name==null){
		    // A state whose element has ended passes the call up, so a parent can be closed while
		    // its ended child is still current.
		    if(_parent!=null) return _parent.endElement(name);
			  throwException(10,"");
		  }
		  if(name.compareTo(_name)!=0){
			  throwException(10,"");
		  }
		  // No child or raw text was written, so the start tag is still open and is closed as an
		  // empty element.
		  if(getElementState()==ELEMENT_STATE_OPEN) {
			  _sb.append('/').append('>');
		  }
		  else {
			  // Drops any pending indent and uses this level's own; at level 2 with step 4, four
			  // spaces go before '</name>'.
			  _sb.setLength((_level-1)*_indentStep);
			  _sb.append('<').append('/').append(name).append('>');
		  }
		  if(_doNewline){
		    _sb.append('\n');
		    output(_sb.toString());
		    // reset the buffer
		    _sb.setLength((_level-1)*_indentStep);
		  }
		  // Clearing the name lets this state take a following sibling at the same level, and
		  // returning this keeps it current.
		  _name=null;
		  setElementState(ELEMENT_STATE_UNSET);
		  res=this;
		  return res;
	}
	  
	/**
	 * Closes an open start tag first, then writes the text as its own line at the current indent;
	 * null writes an empty line.
	 */
	public void rawWrite(String rawOutput) throws MfCoreException {
		  int offset;
		  if(getElementState()==ELEMENT_STATE_OPEN) {
            // close off the elements tag		    
		    _sb.append('>');
		    setElementState(ELEMENT_STATE_CLOSED);
		    if (_doNewline){
			  _sb.append('\n');
			  output(_sb.toString());
		      // reset the buffer
			  _sb.setLength((_level-1)*_indentStep);
			  _sb.append(_indentChars);
		    }
		  }
		  // Keeps the indent length so the raw text is cut off after output and the next line
		  // keeps the same indentation.
		  offset=_sb.length();
		  // write raw text
		  if(rawOutput!=null)_sb.append(rawOutput);
		  if(_doNewline){
			  _sb.append('\n');
			  output(_sb.toString());
		      // reset the buffer
			  _sb.setLength(offset);
		  }
	}
	  
	/**
	 * An empty state takes the element itself; a state that already holds one closes its tag and
	 * creates a child one level deeper, and the child becomes current.
	 */
	XmlState startElement(String name) throws MfCoreException {
		  XmlState res;
		  res=null;
		  if(_name==null){
		    _name=new String(name);
		    _sb.append('<').append(name);
		    setElementState(ELEMENT_STATE_OPEN);
		    res=this;
		  }
		  else {
		    if(getElementState()!=ELEMENT_STATE_CLOSED) {
	            // close off the elements tag		    
			    _sb.append('>');
			    setElementState(ELEMENT_STATE_CLOSED);
			    if (_doNewline){
				  _sb.append('\n');
				  output(_sb.toString());
					  // reset the buffer
				  _sb.setLength((_level-1)*_indentStep);
				  // Cutting to this level's indent and adding one step gives the child's indent,
				  // so level 1 goes from 0 to 4 spaces.
				  _sb.append(_indentChars);
			    }
		    }
		    res=new XmlState(this,_level);
		    res.startElement(name);
		  }
		  return res;
	}
	  
	} // class XmlState

	public XmlWriter(Writer writer) {
		initialise(writer);
	}

	/**
	 * Only records the file; open() must be called before any writing.
	 */
	public XmlWriter(File file) {
		_file = file;
		initialise(null);
	}

	/**
	 * Throws status code 5 when there is no writer, as for a File-based writer that was not
	 * opened.
	 */
	private void ensureFileOpen() throws MfCoreException {
		if (_writer == null){
			IStatus s = new Status(IStatus.ERROR,
		   		"com.norberen.eclipse.core",
	   			5,
	   			"",
	   			null);
		   	throw new MfCoreException(s);
		}
	}
	
	/**
	 * Resets the buffer and the state chain, so reopening discards any unfinished document.
	 */
	private void initialise(Writer writer) {
		_writer = writer;
		_sb = new StringBuffer();
		_sb.ensureCapacity(256);
		_state = new XmlState(null, 0);
		_indentChars = new char[_indentStep];
		for (int i=0; i < _indentStep; i++) {
			_indentChars[i] = ' ';
		}
	}

	private void throwException(int exceptionReason, String message)
			throws MfCoreException {
			IStatus s = new Status(
				IStatus.ERROR,
				"com.norberen.eclipse.core",
				exceptionReason,
				message,
				null);
			throw new MfCoreException(s);
	}
	
	public void close() throws MfCoreException {
		ensureFileOpen();
		try{
			// Closes the writer only when the current state is the root and its element has ended;
			// otherwise code 10 is thrown and the stream stays open.
			if (_state.getLevel() == 0 && _state.getElementState() == ELEMENT_STATE_UNSET){
				_writer.close();
			}
			else {
				throwException(10, "");
			}		
		} catch (IOException ex) {
			throwException(3, ex.getMessage());
		}
	}

	public void open() throws MfCoreException {
		if (_file == null){
			throwException(4,"");
		}
		try{
			// Truncates an existing file, and the output is encoded as UTF-8.
			OutputStream out = new FileOutputStream(_file,false);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
			initialise(writer);
		} catch (IOException ex) {
			throwException(1, ex.getMessage());
		}
	}

	public void startElement(String elementName) throws MfCoreException {
		ensureFileOpen();
		// The returned state replaces the current one, moving down a level for a nested element.
		_state = _state.startElement(elementName);
	}

	public void endElement(String elementName) throws MfCoreException {
		ensureFileOpen();
		_state = _state.endElement(elementName);
	}

	public void elementAttr(String attrName, String attrValue)
			throws MfCoreException {
		ensureFileOpen();
		_state.elementAttr(attrName, attrValue);
	}

	public void rawWrite(String rawOutput) throws MfCoreException {
		ensureFileOpen();
		_state.rawWrite(rawOutput);
	}
}
