/*
 * Holds a project's runtime configuration and writes it out through a project serialiser. It keeps
 * environment variables keyed by name, tunables keyed by mapping name, and COBOL and RTS switch
 * sets. Each add or remove that changes a map calls setDirty, which flags the owning Project only
 * when one has been set. Both maps are LinkedHashMaps, so lookups, iterators and serialised output
 * follow insertion order. serialise writes a nested element block only when at least one of the
 * four parts has something to write; otherwise it emits nothing at all.
 */
package com.norberen.eclipse.project.rtc;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.IProjectPart;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.Tunable;
import com.norberen.eclipse.project.tunable.TunableDef;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Implementation of a runtime configuration
 * 
 */

public class RuntimeConfiguration implements IProjectSerialiseElement, IProjectPart, IRuntimeConfiguration {

	private ProjectCobolSwitches _cobolSwitches;
	/**
	 * Keyed by EnvironmentVariable.getName(). A second variable with the same name replaces the
	 * first, and the entry keeps its original position in iteration order.
	 */
	LinkedHashMap _envVars;
	private Object _parent;
	private Project _project;
	private ProjectRtsSwitches _rtsSwitches;
	/**
	 * Keyed by the tunable's mapping name, with ITunable values. tunablesNeedSerialising and
	 * serialise cast each value to Tunable, so every stored entry must be a Tunable instance.
	 */
	private LinkedHashMap _tunables;

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private RuntimeConfiguration() 
	{
		// Both public construction paths go through here via this(), so the maps and switch sets
		// exist before any other method runs.
		_cobolSwitches = new ProjectCobolSwitches();
		_envVars = new LinkedHashMap();
		_rtsSwitches = new ProjectRtsSwitches();
		_tunables = new LinkedHashMap();
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public RuntimeConfiguration(Project project, Object parent) 
	{
		// this() has to come first so the collections are created before the project and parent
		// are recorded.
		this();
		setProject(project);
		setParent(parent);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean tunablesNeedSerialising()
	{
		// Stops at the first tunable whose needSerialising() is true. An empty map yields false,
		// which keeps the tunables block out of serialise.
		Collection collection = _tunables.values();
		Iterator iterator = collection.iterator();
		Tunable tunable;
		
		while (iterator.hasNext())
		{
			tunable = (Tunable) iterator.next();
			
			if (tunable.needSerialising())
		       return true;
		}
		
		return false;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean addEnvvar(EnvironmentVariable envvar) 
	{
		// Returns false and leaves the map unchanged for a null variable or a null name. Otherwise
		// it stores or replaces the entry by name and marks the project dirty.
		boolean bRet = false;
		
		if (envvar != null) 
		{
			String envvarName = envvar.getName();
			
			if (envvarName != null) 
			{
				_envVars.put(envvarName, envvar);
				setDirty();
				bRet = true;
			}
		}
		return bRet;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public Collection getEnvironmentVariables()
	{
		// A view backed by the map, so later adds and removes show through it.
		return _envVars.values();
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public EnvironmentVariable getEnvvar(String envvarName) 
	{
		// Returns null when no variable of that name is stored.
		return (EnvironmentVariable)_envVars.get(envvarName);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public Iterator getEnvVarsIterator() 
	{
		return _envVars.values().iterator();
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean removeEnvvar(EnvironmentVariable envvar) 
	{
		boolean bRet = false;
		
		// Removal is by name, so whatever variable is stored under that name goes, even if it is a
		// different object from the argument.
		if (envvar != null)
			bRet = removeEnvvar(envvar.getName());
		return bRet;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean removeEnvvar(String envvarName) 
	{
		// Returns true, and marks the project dirty, only when an entry was actually removed.
		boolean bRet = false;
		
		if (envvarName != null) 
		{
			if (envvarName != null)
				if (_envVars.remove(envvarName) != null) 
				{
					setDirty();
					bRet = true;
				}
		}
		
		return bRet;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean addTunable(ITunable tunable) 
	{
		boolean bRet = false;
		
		// The tunable must have a non-null name, but it is stored under getMappingName(). Any
		// earlier tunable with the same mapping name is replaced.
		if (tunable != null && tunable.getName() != null) 
		{
			_tunables.put(tunable.getMappingName(), tunable);
			setDirty();
			bRet = true;
		}
		
		return bRet;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean removeTunable(ITunable tunable) 
	{
		boolean bRet = false;
		
		// Passes the name and index on, so the key is rebuilt through Tunable.getMappingName.
		if (tunable != null) 
			bRet = removeTunable(tunable.getName(), tunable.getIndex());
		return bRet;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean removeTunable(String tunableName) 
	{
		// Index 0 is the default here, matching getTunable(String).
		return removeTunable(tunableName, 0);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean removeTunable(String tunableName, int index) 
	{
		boolean bRet = false;
		// The key comes from the static Tunable.getMappingName. When that yields null, nothing is
		// removed and the result is false.
		String mappingName = Tunable.getMappingName(tunableName, index);
		
		if (mappingName != null) {
			
			if (_tunables.remove(mappingName) != null)
			{
				setDirty();
				bRet = true;
			}
		}
		
		return bRet;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public Object getParent() 
	{
		return _parent;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public void setParent(Object parent) 
	{
		_parent = parent;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public Project getProject() 
	{
		return _project;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////

	public void setDirty() 
	{
		// Without a project, changes are stored but nothing is flagged.
		if (_project != null)
			_project.setDirty(true);
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void setProject(Project project) 
	{
		_project = project;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void serialise(IProjectSerialiser projectSerialiser) 
	throws MfCoreException 
	{
	
		// Four flags are computed before anything is written. They decide whether the outer block
		// appears at all, and which inner blocks it contains.
		boolean serialiseCobolSwitches = getCobolSwitches().needSerialising();
		boolean serialiseEnvVars = !_envVars.isEmpty();
		boolean serialiseRtsSwitches = getRtsSwitches().needSerialising();
		boolean serialiseTunables = tunablesNeedSerialising();
		EnvironmentVariable envVar;
		Tunable tunable;
		
		// Serialise runtime configuration entry if appropriate
		
		if (serialiseEnvVars || serialiseTunables || serialiseCobolSwitches || serialiseRtsSwitches) 
		{
			// Elements 13 and 14 are opened together here and closed in reverse order at the end.
			// Any new block must sit between them to keep the nesting balanced.
			projectSerialiser.startElement(this, 13);
			projectSerialiser.startElement(this, 14);
			
			// Serialise environment variable entries
			
			if (serialiseEnvVars) 
			{
				// Each variable is written in map insertion order inside element 15.
				projectSerialiser.startElement(this, 15);
				
				Collection collection = _envVars.values();
				Iterator iterator = collection.iterator();
				
			    while (iterator.hasNext()) 
			    {
					envVar = (EnvironmentVariable) iterator.next();
			        envVar.serialise(projectSerialiser);
			    }
			    
				projectSerialiser.endElement(this, 15);
			}
			
			// Serialise COBOL and RTS switches entries
			
			if (serialiseCobolSwitches || serialiseRtsSwitches) 
			{
				// COBOL and RTS switches share the one wrapper element 17, which is written if
				// either set needs it. Each set is serialised only when its own flag is true.
				projectSerialiser.startElement(this, 17);
				
				if (serialiseCobolSwitches)
					_cobolSwitches.serialise(projectSerialiser);
				
				if (serialiseRtsSwitches)
					_rtsSwitches.serialise(projectSerialiser);
				
				projectSerialiser.endElement(this, 17);
			}
			
			// Serialise tunables
			
			if (serialiseTunables) 
			{
				// Once any tunable needs serialising, every tunable in the map is passed to
				// serialise, in insertion order, inside element 20.
				projectSerialiser.startElement(this, 20);
				
				Collection collection = _tunables.values();
				Iterator iterator = collection.iterator();
				
			    while (iterator.hasNext()) 
			    {
					tunable = (Tunable) iterator.next();
			        tunable.serialise(projectSerialiser);
			    }
			    
				projectSerialiser.endElement(this, 20);
			}
			
			// Closes 14 before 13, the reverse of the opening order.
			projectSerialiser.endElement(this, 14);
			projectSerialiser.endElement(this, 13);
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public CobolSwitches getCobolSwitches() 
	{
		// Create the switches on demand if they are missing
		if ( _cobolSwitches == null) 
			_cobolSwitches = new ProjectCobolSwitches();
		
		return _cobolSwitches;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////

	public RtsSwitches getRtsSwitches()
	{
		// Returns the field as it is, with no on-demand creation.
		return _rtsSwitches;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public ITunable getTunable(String tunableName) 
	{
		return getTunable(tunableName, 0);
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public ITunable getTunable(String tunableName, int index) 
	{
		// Looks the tunable up by mapping name. When it is missing, TunableDef.getTunableForName
		// is asked for one, and any result is stored through addTunable, which also marks the
		// project dirty. For example, getTunable("x") looks for the index-0 mapping name of "x",
		// and on a miss it creates, stores and returns the definition's tunable.
		String mappingName = Tunable.getMappingName(tunableName, index);
		ITunable tunable = null;
		
		if (mappingName != null) 
		{
			tunable = (ITunable)_tunables.get(mappingName);
		
			if (tunable == null) 
			{
				// The new tunable is stored under its own getMappingName(), not under the key
				// computed above.
				tunable = TunableDef.getTunableForName(tunableName, index);
				
				if (tunable != null)
					addTunable(tunable);
			}
		}
		
		return tunable;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public Iterator getTunablesIterator() 
	{
		// Iterates the live values in insertion order.
		return _tunables.values().iterator();
	}

	/**
	 * Replaces the whole set, keyed by each variable's name, with later duplicates overwriting
	 * earlier ones. Unlike addEnvvar, it does not call setDirty.
	 */
	public void setEnvironmentVariables(Collection variables) {
		// Clearing first drops any names that are absent from the new collection.
		_envVars.clear();
		for (Iterator iter = variables.iterator(); iter.hasNext();) {
			EnvironmentVariable variable  = (EnvironmentVariable)iter.next();
			_envVars.put( variable.getName(), variable);
		}
	}
	

///////////////////////////////////////////////////////////////////////////////////////////////////////

}
