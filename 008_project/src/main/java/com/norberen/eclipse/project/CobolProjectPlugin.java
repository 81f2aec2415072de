package com.norberen.eclipse.project;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.eclipse.parser.PluginLog;
import com.norberen.eclipse.project.builder.CobolResourceChangeListener;

import java.lang.reflect.Method;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 * 
 * <p><em><b>Note:</b> This class/interface is part of an interim API that is 
 * still under development and expected to change significantly before 
 * reaching stability. It is being made available at this early stage to solicit 
 * feedback from pioneering adopters on the understanding that any code that 
 * uses this API will almost certainly be broken (repeatedly) as the API evolves.</em></p>
 */
public class CobolProjectPlugin extends AbstractUIPlugin 
{
	/** the plugin id */
	public static final String PLUGIN_ID = "com.norberen.eclipse.project";

	/** resource string for our icon file - MF Logo at 16x16 size */
	public static final String IMAGE_MFLOGO16 = "icons/mflogo16.jpg";

	/** resource string for our icon file - MF Logo at 32x32 size */
	public static final String IMAGE_MFLOGO32 = "icons/mflogo32.jpg";

	/** resource string for our small icon file - MF Logo small icon*/
	public static final String IMAGE_OVR_MFLOGO = "icons/ovr_mflogo.gif";

	/** resource string for our do not compile icon file */
	public static final String IMAGE_OVR_NO_COMPILE = "icons/ovr_no_compile.gif";

	/** id of the module used to check for MF builder support */
	public static final String BUILDER_SUPPORT_MODULE = "mfcheckerjni";

	/** only reference to the plugin object itself */
	private static CobolProjectPlugin g_plugin;
	
	/** the context of the plugin */
	private BundleContext _bundleContext;

	/** the project manager */
	private ProjectManager _projectManager;

	/**
	 * The constructor.
	 */
	public CobolProjectPlugin() 
	{
		// The shared instance is published in the constructor, so getPlugin works before start. It
		// is cleared in stop, after which getActiveWorkbenchWindow and getShell fail on the null
		// instance.
		g_plugin = this;
		_projectManager = new ProjectManager();
	}

	/**
	 * This method is called upon plug-in activation
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception 
	{
		// The context is stored before super.start so it is available to anything running during
		// start-up.
		_bundleContext = context;
		super.start(context);
		// A missing runtime is only logged, and start-up continues.
		if (checkCobolRuntime() == false)
		{
	        PluginLog.logError("WARNING: " +
	                "FATAL ERROR - COBOL RTS NOT FOUND", null);
		}
		// This runs even when the runtime check failed. Any exception it throws propagates out of
		// start.
		RuntimeSystem.cobload(BUILDER_SUPPORT_MODULE);

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IResourceChangeListener rcl = new CobolResourceChangeListener();
		// The listener receives post-change, pre-close, pre-delete and both build events for the
		// whole workspace.
		workspace.addResourceChangeListener(rcl, IResourceChangeEvent.POST_CHANGE |
		                                         IResourceChangeEvent.PRE_CLOSE |
		                                         IResourceChangeEvent.PRE_DELETE |
		                                         IResourceChangeEvent.PRE_BUILD |
		                                         IResourceChangeEvent.POST_BUILD);
	}

	/**
	 * This method is called when the plug-in is stopped.
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception 
	{
	    /*
	     * If we have a project manager then close all open projects before
	     * shutting down.
	     */
	    if (_projectManager != null)
		{
	    	// Open projects are closed while the shared instance is still set and before the
	    	// superclass shuts down.
	    	_projectManager.closeAllProjects(null);
		}
		g_plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance for the plug-in.
	 * @return single plugin instance
	 */
	public static CobolProjectPlugin getPlugin() 
	{
		return g_plugin;
	}

	/**
	 * Returns the active workbench window for this plugin.
	 * @return the active workbench window
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() 
	{
		return getPlugin().getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) 
	{
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static Shell getShell()
	{
		// getActiveWorkbenchWindow returns null when no window is active, for example off the UI
		// thread, so callers must accept a null shell.
		if (getActiveWorkbenchWindow() != null)
			return getActiveWorkbenchWindow().getShell();
		return null;
	}

	/**
	 * Get the bundle context for this plugin.
	 * @return the bundle context for this plugin
	 */
	public BundleContext getBundleContext()
	{
	    return _bundleContext;
	}

	/**
	 * Get the project manager.
	 * @return the project manager
	 */
	public ProjectManager getProjectManager()
	{
		return _projectManager;
	}

	/**
	 * Check we can find references to the runtime system.
	 * @return true if the runtime system is available and reports a
	 * non-empty PATH
	 */
	private static boolean checkCobolRuntime()
	{
		try
		{
			/*
			 * Load the runtime system class and make the cobgetenv request to
			 * check that it's available.
			 */
			Class c = Class.forName("com.norberen.cobol.RuntimeSystem");
			String path = "PATH";
			Class[] parmTypes = {path.getClass()};
			Object[] parms = {path};
			// The method is looked up by name with a single String parameter and invoked
			// statically, with a null target. Loading the class by name turns a missing runtime
			// class into a caught exception rather than a linkage failure.
			Method methodCobGetEnv = c.getMethod("cobgetenv", parmTypes);
			Object ret = methodCobGetEnv.invoke(null, parms);
			// A null result makes length() throw, and the Throwable handler below turns that into
			// a false return. An empty PATH also gives false.
			String pathValue = (String)ret;
			/*
			 * If the path is empty then it doesn't matter if cobgetenv works -
			 * the value is clearly still empty so fail here as well.
			 */
			if (pathValue.length() > 0) return true;

		}
		catch (ClassNotFoundException e)
		{
	        PluginLog.logError("Unable to load com.norberen.cobol.RuntimeSystem", e);
		}
		catch (Throwable e)
		{
	        // This catches reflection failures, exceptions raised inside cobgetenv, and errors, so
	        // the check itself never throws.
	        PluginLog.logError(e);
		}
		return false;
	}

	/**
	 * Utility method used to retrieve a particular environment variable for the
	 * calling environment.
	 * @param envVarName name of the environment variable to retrieve the value of
	 * @return the value of the requested environment variable (or
	 * <code>null</code> if it could not be retrieved)
	 */
	public static String getEnv(String envVarName)
	{
	    String envVal = null;

	    try
	    {
			// Only Exception is caught, so errors from the runtime propagate. Any caught failure
			// leaves the result null.
			envVal = RuntimeSystem.cobgetenv(envVarName);
	    }
	    catch (Exception e)
	    {
	        PluginLog.logError(e);
	    }

        return envVal;
	}
}
