package com.norberen.eclipse.project.ui;

/**
 * A compiler directive as the language settings gadgets show it:
 * a name and an optional value.
 */
public class CobolDirective
{
	private String _name;
	private String _value;

	/**
	 * Return the name of the directive.
	 * 
	 * @return String The directive name.
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * Set the name of the directive.
	 * 
	 * @param name The directive name.
	 */
	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * Return the value of the directive (can be null).
	 * 
	 * @return String The directive value.
	 */
	public String getValue()
	{
		return _value;
	}

	/**
	 * Set the value of the directive.
	 * 
	 * @param value The directive value.
	 */
	public void setValue(String value)
	{
		_value = value;
	}
}
