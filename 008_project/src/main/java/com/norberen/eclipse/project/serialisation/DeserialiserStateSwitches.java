/*
 * Writes switch settings from a runtime configuration's switches section into the project's
 * runtime configuration. One element kind sets a numbered COBOL switch from a number and a value.
 * The other sets an RTS switch from a single letter, a position and a value. Values are compared
 * case-insensitively against ON and OFF. Any other value, any unparsable number, or any exception
 * while storing skips that element and leaves the switch as it was. Every child returns
 * DeserialiserStateUnknown.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.project.Project;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Deserialisation: handling <Switches> node in runtime configuration node 
 */
public class DeserialiserStateSwitches extends AbstractDeserialiserState 
{
	/**
	 * Constructor
	 * @param prj Project high level class
	 * @param parentState Parent state of this state
	 */
	public DeserialiserStateSwitches(Project prj, AbstractDeserialiserState parentState) 
	{
		super(prj, parentState);
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement
	 */
	public AbstractDeserialiserState handleStartElement(String uri, String localName,
							String qName, Attributes attributes) throws SAXException
	{
		if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[18]) == 0)
		{
        	String swNoStr = getAttrValueString(attributes, 7);
        	String swValStr = getAttrValueString(attributes, 2);
        	// Both attributes are required; an element missing either is skipped.
        	if (swNoStr != null && swValStr != null)
        	{
        		// malformed switch numbers or values are ignored
        		try
        		{
	        		// A non-numeric value such as "x1" throws NumberFormatException, which is
	        		// caught below and skips the element.
	        		int swNo = Integer.parseInt(swNoStr);
	        		boolean swValue = false;
	            	if (swValStr.compareToIgnoreCase("ON") == 0)
	            	{
	            		swValue = true;
	            	}
	            	else if (swValStr.compareToIgnoreCase("OFF") == 0)
	            	{
	            		swValue = false;
	            	}            	
	            	else
	            	{
	            		// A value like "yes" throws here purely to reach the catch block, so
	            		// nothing is stored.
	            		throw new Exception();
	            	}
	            	// Exceptions raised along this call chain are also swallowed by the catch
	            	// below.
	            	getProject().getRuntimeConfiguration().getCobolSwitches().setSwitch(swNo, swValue);
        		}
        		catch (Exception e)
        		{
        		}
        	}
		}
		else if (localName.compareTo(IProjectSerialiseElement.ELEMENT_NAMES[19]) == 0)
		{
        	String swLetterStr = getAttrValueString(attributes, 0);
        	String swValStr = getAttrValueString(attributes, 2);
        	String swPositionStr = getAttrValueString(attributes, 8);
        	// The letter must be exactly one character, so "" or "AB" is skipped before any
        	// parsing.
        	if (swLetterStr != null && swValStr != null && swPositionStr != null && swLetterStr.length()==1)
        	{
        		char swLetterChar = swLetterStr.charAt(0);
        		// malformed switch positions or values are ignored
        		try
        		{
	        		int swPosition = Integer.parseInt(swPositionStr);
	        		boolean swValue = false;
	            	if (swValStr.compareToIgnoreCase("ON") == 0)
	            	{
	            		swValue = true;
	            	}
	            	else if (swValStr.compareToIgnoreCase("OFF") == 0)
	            	{
	            		swValue = false;
	            	}            	
	            	else
	            	{
	            		throw new Exception();
	            	}
	            	// Storage is keyed by both letter and position. For example, letter "A",
	            	// position "2", value "on" calls setSwitch('A', 2, true).
	            	getProject().getRuntimeConfiguration().getRtsSwitches().setSwitch(swLetterChar, swPosition, swValue);
        		}
        		catch (Exception e)
        		{
        		}
        	}
		}
		// Switch elements carry no meaningful children, so each is followed by the unknown state.
		return new DeserialiserStateUnknown(getProject(),this);
	}
}
