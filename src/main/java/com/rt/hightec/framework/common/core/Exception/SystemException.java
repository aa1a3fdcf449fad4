package com.rt.hightec.framework.common.core.Exception;

/**
 * Base of the framework's exceptions; besides its message it may carry a language key that
 * identifies the cause in the language properties.
 */
public class SystemException extends Exception
{

	private static final long serialVersionUID = 1L;

	private final String language;


	public SystemException(String message, String language, Exception cause)
	{
		super(message, cause);
		this.language = language;
	}


	public SystemException(String message, String language)
	{
		this(message, language, null);
	}


	public SystemException(String message, Throwable cause)
	{
		super(message, cause);
		// Unlike the other constructors, this one accepts any Throwable, even an Error, and leaves
		// the language key null.
		this.language = null;
	}


	/** @return the language key, or null when none was given */
	public String getLanguage()
	{
		return language;
	}

}
