package com.rt.hightec.framework.common.core.system;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * A tree of statuses, each with a type label; a parent's severity is the highest of its own and its
 * children's.
 */
public class HTStatus extends MultiStatus
{

	private final String type;


	/**
	 * @param severity
	 * 		one of the IStatus severities: OK, INFO, WARNING, ERROR or CANCEL
	 */
	public HTStatus(int severity, String pluginId, String message, String type)
	{
		// MultiStatus starts at OK; setSeverity then sets this node's own level, and each later
		// add only raises it.
		super(pluginId, IStatus.OK, message, null);
		setSeverity(severity);
		this.type = type;
	}


	/**
	 * Creates an empty root status of severity OK, to which children are added.
	 */
	public static HTStatus createRootStatus(String message)
	{
		// A root's type is its message.
		return new HTStatus(IStatus.OK, "com.rt.hightec.framework.common", message, message); //$NON-NLS-1$
	}


	public void addChildren(HTStatus child)
	{
		add(child);
	}


	public String getType()
	{
		return type;
	}

}
