// Stand-in for the EMF UI interface of the same name, which no registry here serves; see README.
package org.eclipse.emf.common.ui.viewer;

import org.eclipse.jface.viewers.Viewer;

/**
 * A part, such as an editor, that shows its model in a viewer.
 */
public interface IViewerProvider
{
	Viewer getViewer();
}
