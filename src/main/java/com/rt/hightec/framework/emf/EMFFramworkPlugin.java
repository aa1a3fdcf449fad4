package com.rt.hightec.framework.emf;

import com.rt.hightec.framework.common.core.plugin.AbstractPlugin;

import org.osgi.framework.BundleContext;

/**
 * Bundle activator for this plug-in; it holds the single running instance in a static field
 * between start and stop.
 */
public class EMFFramworkPlugin extends AbstractPlugin 
{ 
	
	/** ID for the EMF Framework Plugin */
	public static final String PLUGIN_ID = "com.rt.hightec.framework.emf";
	
	/** The bundle instance */ 
	private static EMFFramworkPlugin plugin;

	
	/* (non-Javadoc)
	 * @see com.rt.hightec.framework.common.core.plugin.AbstractPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		// Assigned only after the superclass start succeeds, so getDefault never exposes a
		// half-started instance.
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see com.rt.hightec.framework.common.core.plugin.AbstractPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception 
	{
		// Cleared before the superclass stop, so callers see null rather than an instance being
		// shut down.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Returns the bundle instance of this plug-in. 
	 * @return
	 * 		the bundle instance of this plug-in.
	 */
	public static EMFFramworkPlugin getDefault() 
	{
		// Null before start and after stop.
		return plugin;
	}

	
	@Override
	protected String getConfigFileName() 
	{
		// Looked up through the class loader returned below.
		return "configuration.properties";
	}


	@Override
	protected String getLangFileName() 
	{
		return "language.properties";
	}


	@Override
	protected ClassLoader getClassLoader() 
	{
		// Uses this bundle's own loader so the property files resolve inside this plug-in.
		return EMFFramworkPlugin.class.getClassLoader();
	}


	@Override
	protected String getPluginID() 
	{
		return PLUGIN_ID;
	}

}
