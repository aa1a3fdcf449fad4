// Stand-in for the EMF UI class of the same name, which no registry here serves; only its nested
// marker helper is used. See README.
package org.eclipse.emf.edit.ui.action;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class ValidateAction
{
	/**
	 * Writes diagnostics as problem markers on the workspace file of a resource.
	 */
	public static class EclipseResourcesUtil
	{
		public static final String MARKER_TYPE = "org.eclipse.emf.ecore.diagnostic"; //$NON-NLS-1$

		public void createMarkers(Resource resource, Diagnostic diagnostic) throws CoreException
		{
			IFile file = getFile(resource);
			if (file != null)
			{
				// This stub makes one marker for the diagnostic itself, ignoring its children;
				// EMF's util makes one per leaf diagnostic.
				IMarker marker = file.createMarker(MARKER_TYPE);
				marker.setAttribute(IMarker.MESSAGE, diagnostic.getMessage());
				marker.setAttribute(IMarker.SEVERITY, diagnostic.getSeverity() == Diagnostic.ERROR ? IMarker.SEVERITY_ERROR
					: diagnostic.getSeverity() == Diagnostic.WARNING ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_INFO);
			}
		}

		public void deleteMarkers(Object target) throws CoreException
		{
			IFile file = target instanceof Resource ? getFile((Resource) target) : null;
			if (file != null && file.exists())
			{
				file.deleteMarkers(MARKER_TYPE, true, IResource.DEPTH_ZERO);
			}
		}

		private IFile getFile(Resource resource)
		{
			URI uri = resource.getURI();
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			if (uri.isPlatformResource())
			{
				return root.getFile(new Path(uri.toPlatformString(true)));
			}
			return uri.isFile() ? root.getFileForLocation(new Path(uri.toFileString())) : null;
		}
	}
}
