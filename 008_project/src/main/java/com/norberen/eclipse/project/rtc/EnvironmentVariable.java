/*
 * Name and value pair that compares and hashes by name only, and writes itself through a project
 * serialiser. Because the value takes no part in equals or hashCode, setValue can change a
 * variable held in a hash set or map without breaking its lookup.
 */
package com.norberen.eclipse.project.rtc;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 * An environment variable of a runtime configuration; two variables are
 * the same variable when they have the same name.
 */
public class EnvironmentVariable implements IProjectSerialiseElement {

	private String _name;
	private String _value;

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public EnvironmentVariable(String name, String value) 
	{
		_name = name;
		_value = value;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getName() 
	{
		return _name;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getValue() 
	{
		return _value;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public void setValue(String value) 
	{
		_value = value;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean equals(Object obj) 
	{
		if (obj instanceof EnvironmentVariable)
			return _name != null && _name.equals(((EnvironmentVariable) obj).getName());
		return false;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public int hashCode() 
	{
		// A null name hashes to 0, which agrees with equals because such a variable matches no
		// other.
		return _name == null ? 0 : _name.hashCode();
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public void serialise(IProjectSerialiser projectSerialiser) 
	throws MfCoreException 
	{
		projectSerialiser.startElement(this, 16);
		projectSerialiser.elementAttr(this, 0, _name);
		
		// The name attribute is always written, but the value attribute only when a value is set.
		if (_value != null)
			projectSerialiser.elementAttr(this, 2, _value);
		
		projectSerialiser.endElement(this, 16);
	}
}
