package com.rt.hightec.framework.emf.ui;

import org.eclipse.emf.ecore.EObject;

/**
 * Callback for objects created by EMFEditCreateChildAction; called once for each created EObject,
 * after the command has run.
 */
public interface IEMFEditCreateChildListener
{
	
	/**
	 * Is called by the {@link EMFEditCreateChildAction}
	 * if a new child was added
	 * @param newChild
	 * 		EObject wrapping the new created Model Object 
	 * @param createChildAction
	 * 		{@link EMFEditCreateChildAction}  Action adding the new child
	 */
	public void notifyCreation(final EObject newChild, final EMFEditCreateChildAction createChildAction);
	
}
