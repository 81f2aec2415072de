package com.norberen.eclipse.project.ui;

/**
 * Container for the data associated with a copy path table
 * row.
 *
 */
public class CopyPathTableData
{
	/**
	 * The value is stored as given, with no range check.
	 */
	private int _PathType;
	
	/**
	 * Return the path type associated with a table row.
	 * 
	 * @return int The path type.
	 */
	public int getType()
	{
		return _PathType;
	}
	
	/**
	 * Set the path type associated with a table row.
	 * 
	 * @param pathtype The path type.
	 */	
	public void setType(int pathtype)
	{
		_PathType = pathtype;
	}	
}
