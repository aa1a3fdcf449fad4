package com.rt.hightec.framework.emf.exception;

import com.rt.hightec.framework.common.core.Exception.SystemException;

/**
 * The EMF Framework Exception are thrown by the framework and indicates
 * that a EMF Framework specific problem exists.
 */
public class EMFrameworkException extends SystemException 
{

	/** Generated Serial Version UID */
	private static final long serialVersionUID = -1687865185308389519L;

	
	/**
	 * Create a new Exception with a message and a <code>Exception</code> cause
	 * @param message
	 * 		message describing the cause
	 * @param language
	 * 		internationalization string identifying the cause
	 * @param cause
	 * 		The <code>Exception</code> causing the exception
	 */
	public EMFrameworkException(String message, String language, Exception cause) 
	{
		// Carries a language key for the language properties plus the causing exception.
		super(message, language, cause);
	}
	

	/**
	 * Create a new Exception with a message only
	 * @param message
	 * 		message describing the cause
	 * @param language
	 * 		language, it's the language key String to identify the cause in the language properties.
	 */
	public EMFrameworkException(String message, String language) 
	{
		// Message and language key only, with no cause.
		super(message, language);
	}
	
	/**
	 * Create a new Exception with a message and a Throwable cause
	 * @param message
	 * 			message describing the cause
	 * @param cause
	 * 			the <code>Throwable</code> causing the exception
	 */
	public EMFrameworkException(String message, Throwable cause)
	{
		// No language key; accepts any Throwable, not only an Exception.
		super(message, cause);
	}
	
}
