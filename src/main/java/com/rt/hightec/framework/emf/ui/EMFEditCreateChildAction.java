/*
 * Extends the EMF create-child action so that, after the inherited run, every EObject in its
 * command's result is passed to each registered creation listener, in registration order. The
 * listeners sit in a list owned by the action, and adding the same listener twice makes it get
 * called twice for each object. Only the editor-part constructor records the editor, so
 * getEditorPart returns null for actions built from a workbench part or an editing domain.
 */
package com.rt.hightec.framework.emf.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.ui.action.CreateChildAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

public class EMFEditCreateChildAction extends CreateChildAction
{

	private IEditorPart editorPart;
	private List<IEMFEditCreateChildListener> creationListeners = new ArrayList<IEMFEditCreateChildListener>();
	private Command createActionCommand; 
	
	
	public EMFEditCreateChildAction(IWorkbenchPart workbenchPart, ISelection selection, Object descriptor) 
	{
		super(workbenchPart, selection, descriptor);
	}


	/**
	 * Chosen over the workbench-part constructor when the argument's static type is IEditorPart,
	 * and it is the only constructor that keeps the editor.
	 */
	public EMFEditCreateChildAction(IEditorPart editorPart, ISelection selection, Object descriptor) 
	{
		super(editorPart, selection, descriptor);
		this.editorPart = editorPart;
	}
	
	
	public EMFEditCreateChildAction(EditingDomain editingDomain, ISelection selection, Object descriptor) 
	{
		super(editingDomain, selection, descriptor);
	}
	
	
	public void addCreationListener(IEMFEditCreateChildListener eListener )
	{
		creationListeners.add(eListener);
	}

	
	public void addCreationListeners(List<IEMFEditCreateChildListener> eListeners )
	{
		creationListeners.addAll(eListeners);
	}
	
	
	public void notifyCreationListener(EObject object )
	{
		IEMFEditCreateChildListener notify = null;
		for( Iterator<IEMFEditCreateChildListener> iter = creationListeners.iterator(); iter.hasNext(); )
		{
			notify = iter.next();
			notify.notifyCreation(object, this);
		}		
	}
	
	
	/**
	 * This performs the action.
	 */
	@Override
	public void run()
	{
		super.run();
		// Listeners are called only after super.run has finished, and results that are not
		// EObjects are skipped.
		for( Object obj : command.getResult() )
		{
			if( obj instanceof EObject )
			{
				this.notifyCreationListener((EObject) obj);
			}
		}
	}
	
	
	@Override
	protected Command createActionCommand(EditingDomain domain, Collection<?> collection) 
	{
		createActionCommand = super.createActionCommand(domain, collection);
		return createActionCommand;
	}
	
	
	public IEditorPart getEditorPart()
	{
		return editorPart;
	}
	
}
