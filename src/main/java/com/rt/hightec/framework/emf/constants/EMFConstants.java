package com.rt.hightec.framework.emf.constants;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Class provides some constant Information.
 */
public class EMFConstants
{

	/** String Constant for Save Encoding - UTF8. */
	public static final String UTF8 = "UTF-8"; //$NON-NLS-1$

	/** HashMap including some options for save/load operations. */
	public static final Map<Object, Object> SAVE_OPTIONS = getSaveLoadOptions();

	/**
	 * Method creates default save options map, which includes
	 * UTF-8 as encoding for save/load operations.
	 * @return
	 * 		save/load options
	 */
	public static final Map<Object, Object> getSaveLoadOptions()
	{
		Map<Object, Object> options = new HashMap<Object, Object>();
		
		// Applied to both save and load, so files are written and read as UTF-8.
		options.put(XMLResource.OPTION_ENCODING, UTF8);
		// Attribute references are written in encoded form rather than as IDs.
		options.put(XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE, Boolean.TRUE);

		return options;
	}
	
}
