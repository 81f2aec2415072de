package com.norberen.eclipse.launch.core;

import com.norberen.eclipse.project.rtc.CobolSwitches;
import com.norberen.eclipse.project.rtc.EnvironmentVariable;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;
import com.norberen.eclipse.project.rtc.RtsSwitches;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.Tunable;
import com.norberen.eclipse.project.tunable.TunableDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * 
 * Aggregation of various configurations relevant at runtime (tunables, COBOL
 * switches, run time switches and environment variables).
 * 
 */
public class LauncherRuntimeConfiguration implements IRuntimeConfiguration
{
    /**
     * Attribute name used for storing modified tunable values in the launch
     * configuration.
     */
    public static final String TUNABLES = "_tunables"; //$NON-NLS-1$

    /** the collection of environment variables */
    private List _envVariables = new ArrayList();
    /**
     * the collection of cobol tunables for the current launch configuration
     * (map of mangled name to ITunable object)
     */
    private Map _tunables = new HashMap();
    /** the runtime switches for the launch configuration */
    private LauncherRtsSwitches _rtsSwitches = new LauncherRtsSwitches();
    /** the COBOL switches for the launch configuration */
    private LauncherCobolSwitches _cobolSwitches = new LauncherCobolSwitches();

    /**
     * Returns the tunable with the corresponding name from the tunables
     * available for the current configuration
     * 
     * @param tunableName
     *            a String representing the tunable's name
     * @return an instance of the tunable with the corresponding name or null if
     *         no tunable is found with the specified name
     */
    public ITunable getTunable(String tunableName)
    {
        // Index 0 means the name carries no group index.
        return getTunable(tunableName, 0);
    }

    /**
     * Retrieves a tunable for the specified name. The entire name of the
     * tunable includes the tunable group index, if any, appended at the end (ex
     * DOLLAR0)
     * 
     * @param tunableName
     *            a String representing the tunable's name to be retrieved
     * @param index
     *            the mnemonic index to add the end of the tunable's name. It
     *            may be <code>0</code> if no index needed to be specified
     * @return an ITunable instance that has the mangled name (or version of the
     *         tunable) specified
     */
    public ITunable getTunable(String tunableName, int index)
    {
        // A tunable is created from its definition on first request and cached under its mapping
        // name, so later calls return the same instance. Null comes back when the name has no
        // mapping or no definition.
        String mappingName = Tunable.getMappingName(tunableName, index);
        ITunable tunable = null;
        if (mappingName != null) {
            tunable = (ITunable)_tunables.get(mappingName);
            if (tunable == null) {
                tunable = TunableDef.getTunableForName(mappingName, index);
                if (tunable != null) {
                    _tunables.put(mappingName, tunable);
                }
            }
        }

        return tunable;
    }

    /* (non-Javadoc)
     * @see com.norberen.eclipse.project.rtc.IRuntimeConfiguration#loadConfiguration(com.norberen.eclipse.project.rtc.IRuntimeConfiguration)
     */
    public void loadConfiguration(IRuntimeConfiguration runtimeConfiguration)
    {
        // tunables
        Iterator it = runtimeConfiguration.getTunablesIterator();
        while (it.hasNext()) {
            ITunable newTunable = (ITunable)it.next();
            // Each incoming tunable is matched by name with index 0, and its value is copied onto
            // this configuration's own instance.
            ITunable tunable = getTunable(newTunable.getName());
            tunable.setValue(newTunable.getValue());
        }

        // load the switches
        _rtsSwitches.setSwitches(runtimeConfiguration.getRtsSwitches().getSwitches());
        _cobolSwitches.setSwitches(runtimeConfiguration.getCobolSwitches().getSwitches());

        // set environment variables
        setEnvironmentVariables(runtimeConfiguration.getEnvironmentVariables());
    }

    /**
     * Gets the file system path to the associated .cfg file for the given launch
     * configuration.
     * 
     * @param launchConfiguration
     *            an {@link ILaunchConfiguration}
     * @return an {@link IPath} to the associated .cfg file
     */
    public static IPath getCobolConfigPath(ILaunchConfiguration launchConfiguration)
    {
        // remove the last segment of the location (project name)
        IPath location = launchConfiguration.getLocation().removeLastSegments(1);

        // append the launch configuration name
        String name = launchConfiguration.getName();
        // Example: a location of /a/b/x with the name Run gives /a/b/Run.cfg.
        location = location.append(name);

        // append the .cfg extension to this file
        location = location.addFileExtension("cfg"); //$NON-NLS-1$

        return location;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norberen.eclipse.project.rtc.IRuntimeConfiguration#loadConfiguration(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public void loadConfiguration(ILaunchConfiguration launchConfiguration)
    {
        // The previous map is kept so that instances already handed out are reused for keys still
        // stored. Tunables missing from the attribute drop out of the map, and stored keys with no
        // definition are skipped.
        Map backTunables = _tunables;
        _tunables = new HashMap();
        try {
            // load the cobol configuration
            Map tunablesMap = launchConfiguration.getAttribute(TUNABLES, new HashMap());
            Iterator iter = tunablesMap.keySet().iterator();
            while (iter.hasNext()) {
                String tunableKey = (String)iter.next();
                ITunable tunable = (ITunable)backTunables.get(tunableKey);
                if (tunable == null) {
                    // Unlike getTunable, this lookup passes no group index.
                    tunable = TunableDef.getTunableForName(tunableKey);
                }
                if (tunable != null) {
                    tunable.setValueAsString((String)tunablesMap.get(tunableKey));
                    _tunables.put(tunableKey, tunable);
                }
            }

            // load the runtime switches
            _rtsSwitches.loadConfiguration(launchConfiguration);

            // load the COBOL switches
            _cobolSwitches.loadConfiguration(launchConfiguration);

            // load the environment variables
            Map configVars = launchConfiguration.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, new HashMap());
            // The variable list is replaced, not merged with the previous one.
            _envVariables = new ArrayList();
            Iterator it = configVars.keySet().iterator();
            while (it.hasNext()) {
                String variableName = (String)it.next();
                String variableValue = (String)configVars.get(variableName);
                _envVariables.add(new EnvironmentVariable(variableName, variableValue));
            }
        } catch (CoreException e) {
            // A CoreException is only logged, so loading can stop part way: the tunables map is
            // already replaced, and the later sections keep their earlier values.
            LauncherActivator.log(e);
        }
    }
    /* (non-Javadoc)
     * @see com.norberen.eclipse.project.rtc.IRuntimeConfiguration#storeConfiguration(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void storeConfiguration(ILaunchConfigurationWorkingCopy launchConfiguration)
    {
        // store the tunables
        Map tunablesValues = new HashMap();
        // Every tunable in the map is written, including those still at their default value.
        Iterator iter = _tunables.keySet().iterator();
        while (iter.hasNext()) {
            String tunableKey = (String)iter.next();
            ITunable tunable = (ITunable)_tunables.get(tunableKey);
            tunablesValues.put(tunableKey, tunable.getValueAsString());
        }
        launchConfiguration.setAttribute(TUNABLES, tunablesValues);

        _rtsSwitches.storeConfiguration(launchConfiguration);

        _cobolSwitches.storeConfiguration(launchConfiguration);

        // store the environment variables
        Map vars = new HashMap(_envVariables.size());
        Iterator variableIter = _envVariables.iterator();
        while (variableIter.hasNext()) {
            EnvironmentVariable variable = (EnvironmentVariable)variableIter.next();
            vars.put(variable.getName(), variable.getValue());
        }
        // An empty list removes the attribute instead of storing an empty map; readers then fall
        // back to their own empty default.
        if (vars.size() == 0) {
            launchConfiguration.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map)null);
        } else {
            launchConfiguration.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, vars);
        }
        // Configured variables are always appended to the native environment instead of replacing
        // it.
        launchConfiguration.setAttribute(ILaunchManager.ATTR_APPEND_ENVIRONMENT_VARIABLES, true);
    }
    /**
     * Retrieves a collection of tunables for the current configuration
     * 
     * @return the collection of ITunable instances
     */
    public Iterator getTunablesIterator()
    {
        // This iterates the live map, so calling getTunable during the iteration can add entries
        // and break it.
        return _tunables.values().iterator();
    }

    /* (non-Javadoc)
     * @see com.norberen.eclipse.project.rtc.IRuntimeConfiguration#getCobolSwitches()
     */
    public CobolSwitches getCobolSwitches()
    {
        return _cobolSwitches;
    }
    /* (non-Javadoc)
     * @see com.norberen.eclipse.project.rtc.IRuntimeConfiguration#getRtsSwitches()
     */
    public RtsSwitches getRtsSwitches()
    {
        return _rtsSwitches;
    }

    /* (non-Javadoc)
     * @see com.norberen.eclipse.project.rtc.IRuntimeConfiguration#getEnvironmentVariables()
     */
    public Collection getEnvironmentVariables()
    {
        // Returns the live list, not a copy.
        return _envVariables;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norberen.eclipse.project.rtc.IRuntimeConfiguration#setEnvironmentVariables(java.util.Collection)
     */
    public void setEnvironmentVariables(Collection variables)
    {
        // A new list is built, so later changes to the caller's collection are not seen; the
        // variable objects themselves are shared.
        _envVariables = new ArrayList(variables.size());
        Iterator iter = variables.iterator();
        while (iter.hasNext()) {
            EnvironmentVariable variable = (EnvironmentVariable)iter.next();
            _envVariables.add(variable);
        }
    }

    /**
     * gets the Map of tunables for the current configuration
     * 
     * @return the Map of mangled names to {@link ITunable} instances
     */
    public Map getTunables()
    {
	// Returns the live map; LauncherUtils writes this map to the .cfg file.
	return _tunables;
    }
}
