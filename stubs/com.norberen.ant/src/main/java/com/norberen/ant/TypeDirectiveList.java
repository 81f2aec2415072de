/*
 * Stand-in for the COBOL compiler's Ant type "mfdirlist" (part of the Micro Focus COBOL system, which
 * can't be had). A list of compiler directives as BuildFileSerialiser writes it: with an id (the
 * project's default directives, each configuration's directives), inline in a cobol task, or as a
 * refid to one of those; attribute debug, nested directive(name, value).
 */
package com.norberen.ant;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.DataType;
import org.apache.tools.ant.types.Reference;

public class TypeDirectiveList extends DataType
{
	/**
	 * A compiler directive: a name and an optional value.
	 */
	public static class Directive
	{
		private String _name;
		private String _value;

		public void setName(String name)
		{
			_name = name;
		}

		public String getName()
		{
			return _name;
		}

		public void setValue(String value)
		{
			_value = value;
		}

		public String getValue()
		{
			return _value;
		}
	}

	private List<Directive> _directives = new ArrayList<Directive>();

	// Compile for debugging; null when the list doesn't say
	private Boolean _debug;

	@Override
	public void setRefid(Reference r) throws BuildException
	{
		if (_debug != null || !_directives.isEmpty())
			throw tooManyAttributes();
		super.setRefid(r);
	}

	public void setDebug(boolean debug)
	{
		checkAttributesAllowed();
		_debug = Boolean.valueOf(debug);
	}

	public Directive createDirective()
	{
		checkChildrenAllowed();
		Directive directive = new Directive();
		_directives.add(directive);
		return directive;
	}

	/**
	 * @return the directives of the list (of the list referred to)
	 */
	public List<Directive> getDirectives()
	{
		if (isReference())
			return getCheckedRef(TypeDirectiveList.class).getDirectives();
		return _directives;
	}

	/**
	 * @return whether the list asks for debugging, null when it doesn't say
	 */
	public Boolean getDebug()
	{
		if (isReference())
			return getCheckedRef(TypeDirectiveList.class).getDebug();
		return _debug;
	}
}
