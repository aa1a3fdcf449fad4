/*
 * Checks inside the running workbench that the framework bundle is active, that its shared
 * instance belongs to that bundle, and that starting it loaded both property files.
 */
package com.rt.hightec.framework.emf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

class EMFFramworkPluginTest
{
	@Test
	void startsInTheWorkbenchHavingLoadedItsPropertyFiles()
	{
		assertTrue(PlatformUI.isWorkbenchRunning());
		Bundle bundle = FrameworkUtil.getBundle(EMFFramworkPlugin.class);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		EMFFramworkPlugin plugin = EMFFramworkPlugin.getDefault();
		assertSame(bundle, plugin.getBundle());
		// The configuration file must give the plug-in's own ID under plugin.id; a missing key
		// yields null and fails.
		assertEquals(EMFFramworkPlugin.PLUGIN_ID, plugin.getConfiguration().getProperty("plugin.id"));
		assertEquals("EMF Framework", plugin.getLanguage().getProperty("plugin.name"));
	}
}
