package com.norberen.eclipse.launch.core;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.Policy;
import com.norberen.eclipse.project.rtc.CobolSwitches;
import com.norberen.eclipse.project.rtc.RtsConstants;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.TunableUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Utility class for the COBOL launcher plug-in
 * 
 */
public class LauncherUtils
{
    private static String EQUAL = "="; //$NON-NLS-1$

    /**
     * Retrieves an array of Strings that contain values of all the environment
     * variables relevant for the respective launch configuration. This method
     * also takes care of combining any references to existing environment
     * variables.
     * 
     * @param configuration
     *            the LaunchConfiguration for which to retrieve the
     *            EnvironmentVariables
     * @param monitor
     *            an IProgressMonitor instance to signal the progress made by
     *            this task. It may be null if no progress monitor is required.
     * @return Values of all environment variables valid for the specified
     *         ILaunchConfiguration
     * @throws CoreException
     *             if unable to get an attribute from the launch configuration
     */
    public static String[] getEnvironment(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException
    {
        // retrieve the configured and the native environment variables
        Map configEnvironments = configuration.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, new HashMap());
        // Configured variables are put into this map afterwards, so they override native variables
        // of the same name.
        Map nativeEnvironments = DebugPlugin.getDefault().getLaunchManager().getNativeEnvironmentCasePreserved();

        monitor = Policy.monitorFor(monitor);
        // The work is split into one share per configured variable plus two; the +2 also avoids
        // division by zero when there are none. For example, 3 variables give 5 shares.
        final int ticks = Policy.ALL_MONITOR_WORKS / (configEnvironments.keySet().size() + 2);

        try {
            monitor.beginTask(GadgetStrings.Launch_Core_CBLLauncherDelegate_PrepareEnvironmentTask, Policy.ALL_MONITOR_WORKS);
            // substitute reference environment variables with their values
            Iterator it = configEnvironments.keySet().iterator();
            while (it.hasNext()) {
                String name = (String)it.next();
                String value = (String)configEnvironments.get(name);
                // Only a whole path element starting with "$" counts as a reference. For example,
                // on Unix "$PATH:/opt/bin" becomes the native PATH value followed by ":/opt/bin".
                // String.split drops trailing empty elements, so "a:" becomes "a".
                String[] elements = value.split(File.pathSeparator);
                String newValue = ""; //$NON-NLS-1$
                for (int elementIdx = 0; elementIdx < elements.length; ++elementIdx) {
                    String element = elements[elementIdx];
                    if (element.startsWith("$")) { //$NON-NLS-1$
                        String eName = element.substring(1);
                        String eValue = (String)nativeEnvironments.get(eName);
                        // keep the reference as is if the variable is not in the native environment
                        if (eValue != null) {
                            elements[elementIdx] = eValue;
                        }
                    }
                    newValue += elements[elementIdx];
                    if (elementIdx < (elements.length - 1)) {
                        newValue += File.pathSeparator;
                    }
                }
                nativeEnvironments.put(name, newValue);
                monitor.worked(ticks);
            }

            // the configuration's run-time and COBOL switches reach the run-time system through COBSW
            LauncherRuntimeConfiguration runtimeConfiguration = new LauncherRuntimeConfiguration();
            // Load errors are only logged here, so a partly loaded configuration is still used.
            runtimeConfiguration.loadConfiguration(configuration);
            String switches = runtimeConfiguration.getRtsSwitches().getSwitchesString();
            for (int switchNo = CobolSwitches.MIN_COBOL_SWITCH; switchNo <= CobolSwitches.MAX_COBOL_SWITCH; ++switchNo) {
                if (runtimeConfiguration.getCobolSwitches().getSwitch(switchNo)) {
                    // Each COBOL switch that is set adds PLUS, its number and a space; the
                    // trailing space is trimmed below.
                    switches += RtsConstants.PLUS + switchNo + " "; //$NON-NLS-1$
                }
            }
            // When no switches are set, any inherited native value of this variable is left
            // unchanged.
            if (switches.length() != 0) {
                nativeEnvironments.put(LauncherConstants.ENV_NAME_RTS_SWITCHES, switches.trim());
            }

            // tunables that differ from their defaults reach the run-time system through a COBCONFIG_ file
            Iterator tunables = runtimeConfiguration.getTunablesIterator();
            while (tunables.hasNext()) {
                ITunable tunable = (ITunable)tunables.next();
                // One differing tunable is enough to write the whole tunables map, defaults
                // included, once; the loop then stops.
                if (!tunable.getValueAsString().equals(tunable.getDefinition().getDefaultValueAsString())) {
                    File configFile = LauncherRuntimeConfiguration.getCobolConfigPath(configuration).toFile();
                    try {
                        TunableUtil.store(configFile, runtimeConfiguration.getTunables());
                    } catch (IOException e) {
                        throw new CoreException(new Status(IStatus.ERROR, LauncherActivator.PLUGIN_ID, 0, e.getMessage(), e));
                    }
                    nativeEnvironments.put(LauncherConstants.ENV_NAME_COBCONFIG_, configFile.getPath());
                    break;
                }
            }

            // build the name=value entries
            ArrayList list = new ArrayList();
            Iterator nativeIter = nativeEnvironments.keySet().iterator();
            while (nativeIter.hasNext()) {
                String name = (String)nativeIter.next();
                String value = (String)nativeEnvironments.get(name);
                // Entries with a null name or value are left out.
                if ((name != null) && (value != null)) {
                    list.add(name + EQUAL + value);
                }
            }
            monitor.worked(ticks);
            String[] result = new String[list.size()];
            return (String[])list.toArray(result);
        } finally {
            monitor.done();
        }
    }

    /**
     * Converts the provided environment array of Strings into a single string
     * where each element is separated by the platform's <code>File.pathSeparatorChar</code>
     * 
     * <p>
     * Note: that the format of each value is <code>&lt;EnvVarName&gt;=&lt;valueString&gt;</code>
     * </p>
     * 
     * @param environment
     *            an array of environment variable string values. Cannot be <code>null</code>
     * @return a String which has all the provided environment variable's values
     *         separated by the <code>File.pathSeparatorChar</code>
     */
    public static String getEnvironmentString(String[] environment, IProgressMonitor monitor) throws CoreException
    {
        Assert.isNotNull(environment);
        monitor = Policy.monitorFor(monitor);
        StringBuffer buffer = new StringBuffer();

        try {
            // Example on Unix: {"A=1", "B=2"} gives "A=1:B=2". An empty array gives an empty
            // string.
            monitor.beginTask(null, environment.length);
            for (int idx = 0; idx < environment.length; ++idx) {
                buffer.append(environment[idx]);
                monitor.worked(1);
                if (idx < (environment.length - 1)) {
                    buffer.append(File.pathSeparatorChar);
                }
            }
        } finally {
            monitor.done();
        }

        return buffer.toString();
    }

}
