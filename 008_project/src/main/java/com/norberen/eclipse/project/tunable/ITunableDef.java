package com.norberen.eclipse.project.tunable;

import com.norberen.eclipse.core.MfCoreException;

/**
 * Static description of a tunable: its type, default, limits and whether it has several indexed
 * entries.
 */
public interface ITunableDef {
	
	/**
	 * Type codes returned by getType. Tunable uses them to pick the wrapper class of its value:
	 * Integer, Boolean, String or Character.
	 */
	public int TUNABLE_TYPE_INT               = 0;
	public int TUNABLE_TYPE_BOOL              = 1;
	public int TUNABLE_TYPE_STRING            = 2;
	public int TUNABLE_TYPE_CHAR              = 3;
	
	public boolean getDefaultBooleanValue()  throws MfCoreException; 
	public char getDefaultCharValue() throws MfCoreException;
	public int getDefaultIntValue()  throws MfCoreException;
	public String getDefaultStringValue()  throws MfCoreException;
	public Object getDefaultValue();
	public String getDefaultValueAsString();
	public int getId();
	public int getMaxInclusiveValue();
	public int getMaxIndex();
	public int getMaxLength();
	public int getMinInclusiveValue();
	public String getName();
	public int getType();
	public boolean isIndexed();
	
	/**
	 * Checks to see if specified value is valid for this tunable
	 * @param value Value to check
	 * @return
	 *  null if valid, an error string if not
	 */
	public String isValid(String value);

}
