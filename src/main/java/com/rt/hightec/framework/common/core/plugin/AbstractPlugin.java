package com.rt.hightec.framework.common.core.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Base class of the framework's plug-ins: on start it loads the plug-in's configuration and
 * language properties through the plug-in's own class loader.
 */
public abstract class AbstractPlugin extends Plugin
{

	private final Properties configuration = new Properties();

	private final Properties language = new Properties();


	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		load(configuration, getConfigFileName());
		load(language, getLangFileName());
	}


	private void load(Properties properties, String fileName) throws IOException
	{
		try (InputStream in = getClassLoader().getResourceAsStream(fileName))
		{
			// getResourceAsStream gives null, not an exception, for a missing file; throwing here
			// makes start fail instead of leaving the properties empty.
			if (in == null)
			{
				throw new IOException(getPluginID() + ": " + fileName + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Properties.load on a stream reads ISO 8859-1, so other characters must be written as
			// unicode escapes.
			properties.load(in);
		}
	}


	/** @return the configuration properties loaded on start */
	public Properties getConfiguration()
	{
		return configuration;
	}


	/** @return the language properties loaded on start */
	public Properties getLanguage()
	{
		return language;
	}


	protected abstract String getConfigFileName();

	protected abstract String getLangFileName();

	protected abstract ClassLoader getClassLoader();

	protected abstract String getPluginID();

}
