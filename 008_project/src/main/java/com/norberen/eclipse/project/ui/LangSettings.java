package com.norberen.eclipse.project.ui;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Container for the various language specific settings present in the
 *  project. 
 * This also provides an equals method for this class so that it is
 *  possible to determine if anything has changed when editing a configuration.	 
 *
 */

public class LangSettings 
{

	private ArrayList 	_compilerOpts;
	private boolean 	_debug = false;
	private boolean 	_verbose = false;	
	private int			_targetType = 0;	// Initialised to ALL_INT

	
	public LangSettings()
	{
		// Stays null until setCompilerOpts is called. equals needs both lists to be set.
		_compilerOpts = null;
	}
	
	public void setDebug(boolean debug)
	{
		_debug = debug;
	}
	
	public void setVerbose(boolean verbose)
	{
		_verbose = verbose;
	}
	
	public void setTargetType(int targetType)
	{
		_targetType = targetType;
	}
	
	public void setCompilerOpts(ArrayList compilerOpts)
	{
		_compilerOpts = compilerOpts;
	}
	
	public boolean getDebug()
	{
		return _debug;
	}
	
	public boolean getVerbose()
	{
		return _verbose;
	}
	
	public int getTargetType()
	{
		return _targetType;
	}
	
	public ArrayList getCompilerOpts()
	{
		return _compilerOpts;
	}
	
	/*
	 * This is a different equals method used to detect whether anything
	 * has changed on the property pages for the configurations.
	 */
	public boolean equals(LangSettings langSettings)
	{
		if ( langSettings == null )
		{
			return false;
		}
		
		if ( _targetType != langSettings._targetType )
		{
			return false;
		}
		
		if ( _debug != langSettings._debug )
		{
			return false;
		}
		
		if ( _verbose != langSettings._verbose )
		{			
			return false;
		}
		
		// Options are compared in order, so the same options in a different order count as a
		// change.
		ListIterator l1 = _compilerOpts.listIterator();
		ListIterator l2 = langSettings._compilerOpts.listIterator();
		
		// Iterate over the compiler options to make sure the specifics are the same.
		while ( ( l1.hasNext() == true ) && ( l2.hasNext() == true ) )
		{
			CobolDirective c1 = (CobolDirective) l1.next();
			CobolDirective c2 = (CobolDirective) l2.next();
			
			if ( ( c1 == null ) || ( c2 == null ) )
			{
				return false;
			}
			
			// Names are compared case-sensitively.
			if ( c1.getName().compareTo( c2.getName()) != 0 )
			{
				return false;
			}
			
			// A null value matches only another null value.
			if ( ( c1.getValue() == null ) != ( c2.getValue() == null ) )
			{
				return false;
			}
			
			if ( c1.getValue() != null )
			{
				if ( c2.getValue() != null )
				{
					if ( c1.getValue().compareTo(c2.getValue()) != 0 )
					{
						return false;
					}
				}																	
			}
		}
		
		// Lists of different length are not equal.
		if ( ( l1.hasNext() == true ) || ( l2.hasNext() == true ) )
		{
			return false;
		}		
		
		return true;
	}
	
	
}
