package com.norberen.eclipse.project.rtc;

import com.norberen.eclipse.project.tunable.ITunable;

import java.util.Collection;
import java.util.Iterator;

/**
 * An interface defining the contract of a runtime configuration.
 */
public interface IRuntimeConfiguration {

    /**
     * getTunable method
     */
    public ITunable getTunable(String name);

    /**
     * getTunable method
     */
    public ITunable getTunable(String name, int index);

    /**
     * Gets an iterator over the set of tunables within the configuration.
     * 
     * @return an iterator over the collection of {@link ITunable}s
     */
    public Iterator getTunablesIterator();

    /**
     * getCobolSwitches returns the cobol switches
     */
    public CobolSwitches getCobolSwitches();

    /**
     * getRtsSwitches returns the RTS switches
     */
    public RtsSwitches getRtsSwitches();

    /**
     * Returns a collection comprising environment variables for this configuration.
     * 
     * @return Collection.
     */
    public Collection getEnvironmentVariables();

    /**
     * Sets the environment variables for this configuration.
     */
    public void setEnvironmentVariables(Collection environmentVariables);
}
