package com.rt.hightec.framework.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Workbench helpers of the common framework.
 */
public class CommonFrameworkPlugin
{

	/**
	 * @return the open editors, in all workbench windows and pages, whose input is the given file;
	 * 		empty when no workbench runs
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List getAllEditorsFor(IResource iresource)
	{
		List editors = new ArrayList();
		if (PlatformUI.isWorkbenchRunning())
		{
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
			{
				for (IWorkbenchPage page : window.getPages())
				{
					for (IEditorReference reference : page.getEditorReferences())
					{
						// False keeps editors that were never restored from being created; their
						// references give null and are skipped.
						IEditorPart editor = reference.getEditor(false);
						// Comparing from the given resource means an input without an IFile
						// adapter just fails the test; a null resource throws as soon as any
						// editor is open.
						if (editor != null && iresource.equals(editor.getEditorInput().getAdapter(IFile.class)))
						{
							editors.add(editor);
						}
					}
				}
			}
		}
		return editors;
	}


	/**
	 * @return the workbench's display, or null when no workbench runs
	 */
	public static Display getDefaultDisplay()
	{
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : null;
	}

}
