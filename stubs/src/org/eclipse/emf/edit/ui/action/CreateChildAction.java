// Stand-in for the EMF UI action of the same name, which no registry here serves; see README.
package org.eclipse.emf.edit.ui.action;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action that creates the child given by a new-child descriptor under the one selected owner,
 * through the editing domain's command stack.
 */
public class CreateChildAction extends Action
{
	protected EditingDomain editingDomain;

	protected Object descriptor;

	/** The command built from the selection; null when there is no editing domain. */
	protected Command command;

	public CreateChildAction(IWorkbenchPart workbenchPart, ISelection selection, Object descriptor)
	{
		this(workbenchPart instanceof IEditingDomainProvider ? ((IEditingDomainProvider) workbenchPart).getEditingDomain() : null, selection, descriptor);
	}

	public CreateChildAction(IEditorPart editorPart, ISelection selection, Object descriptor)
	{
		this((IWorkbenchPart) editorPart, selection, descriptor);
	}

	public CreateChildAction(EditingDomain editingDomain, ISelection selection, Object descriptor)
	{
		this.editingDomain = editingDomain;
		this.descriptor = descriptor;
		if (editingDomain != null)
		{
			Collection<?> selected = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).toList() : Collections.emptyList();
			command = createActionCommand(editingDomain, selected);
		}
		// Unlike EMF's action, this stub takes no text, tooltip or image from the command; it only
		// sets enablement.
		setEnabled(command != null && command.canExecute());
	}

	protected Command createActionCommand(EditingDomain editingDomain, Collection<?> collection)
	{
		if (collection.size() != 1)
		{
			return UnexecutableCommand.INSTANCE;
		}
		return CreateChildCommand.create(editingDomain, collection.iterator().next(), descriptor, collection);
	}

	@Override
	public void run()
	{
		if (command != null && command.canExecute())
		{
			editingDomain.getCommandStack().execute(command);
		}
	}
}
