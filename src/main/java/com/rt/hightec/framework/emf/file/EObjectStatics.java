package com.rt.hightec.framework.emf.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Static helpers that map EObjects to workspace resources and files, and walk their containment
 * trees.
 */
public class EObjectStatics
{
	
	/**
	 * Method searches on File System for the containing <code>File</code> for the given
	 * <code>EObject</code>.
	 * @param eobject
	 * 		the <code>EObject</code> to search its file
	 * @return
	 * 		file for given <code>EObject</code>
	 */
	public static File getFileForEObject(EObject eobject)
	{
		// The resource lookup may give null, and so may getLocation, and either ends in a
		// NullPointerException here.
		return getIResourceForEObject(eobject).getLocation().toFile();
	}
	
	
	/**
	 * Method searches on Eclipse Work Space for the containing <code>IResource</code>
	 * for the given <code>EObject</code> {@link EObject}.
	 * @param eobject
	 * 		the <code>EObject</code> to search its resource
	 * @return
	 * 		resource for given <code>EObject</code>
	 */
	public static IResource getIResourceForEObject(EObject eobject)
	{
		IResource iresource = null;
		
		// Platform URIs are resolved by workspace path; any other URI is treated as a file-system
		// path. Objects not held in a resource fail here.
		if(eobject.eResource().getURI().isPlatform())
		{
			iresource = ResourcesPlugin.getWorkspace().getRoot().findMember(eobject.eResource().getURI().toPlatformString(true));
		}
		else
		{			
			// Returns null when the file lies outside the workspace.
			iresource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(eobject.eResource().getURI().toFileString()));
		}		
		
		return iresource;
	}
	

	/**
	 * Method searches on Eclipse Work Space for the containing <code>IResource</code>
	 * for the given <code>XMIResource</code> {@link XMIResource}.
	 * @param xmiResource
	 * 		the <code>XMIResource</code> to search its resource
	 * @return
	 * 		resource for given <code>XMIResource</code>
	 */
	public static IResource getIResourceForXMI(XMIResource xmiResource)
	{
		// Meant for platform URIs only; for other URIs toPlatformString gives null.
		return ResourcesPlugin.getWorkspace().getRoot().findMember(xmiResource.getURI().toPlatformString(true));
	}
	
	
	/**
	 * Method collects all childs and itself from the given <code>EObject</code>
	 * @param eobject
	 * 		root EObject to start collecting all its childs
	 * @return
	 * 		List of all collected EObjects
	 */
	public static List<EObject> collectAllChilds(final EObject eobject)
	{
		// Each object once, the root first, then each child followed by its own subtree.
		List<EObject> result = new ArrayList<EObject>();		
		result.add(eobject);
		
		final EList<EObject> childs = eobject.eContents();
		if( childs.size() > 0 )
		{
			for(final EObject child : childs)
			{
				result.addAll( EObjectStatics.collectAllChilds(child) );
			}				
		}
		
		return result;
	}
	
}
