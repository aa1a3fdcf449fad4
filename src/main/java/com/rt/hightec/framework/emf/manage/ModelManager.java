package com.rt.hightec.framework.emf.manage;

import com.rt.hightec.framework.common.CommonFrameworkPlugin;
import com.rt.hightec.framework.common.core.system.HTStatus;
import com.rt.hightec.framework.emf.EMFFramworkPlugin;
import com.rt.hightec.framework.emf.constants.EMFConstants;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.emf.edit.ui.action.ValidateAction;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * Static helpers to load, validate and mark EMF models, and to refresh open editors.
 */
public class ModelManager
{

	public final static String SLASH = "/"; //$NON-NLS-1$
	
	public static final String CODIERUNG_UTF8 = "UTF-8"; //$NON-NLS-1$
	
	
	/**
	 * Sets the resource set of the given resource as input of all viewers
	 * of the open editors on the project's configuration model and refreshes them.
	 */
	public static void updateUIElements(IResource iresource)
	{
		final ResourceSetImpl rs = new ResourceSetImpl();
		// The resource is loaded on creation; a failed load throws a WrappedException.
		final Resource resource = rs.getResource(URI.createPlatformResourceURI(iresource.getFullPath() .toOSString(), true), true);
		
		//TODO: NOT ONLY UPDATE LDF_CONFIGURATION.LM, BUT ALL USED IN LDF'S
		//get Configuration.lm and its editor as we update an open Editor
		final IResource configuration = iresource.getProject().getFolder("models").getFile("ldf_configuration.lm"); //$NON-NLS-1$ //$NON-NLS-2$
		// Unchecked cast, because the framework returns an untyped list.
		final List<IEditorPart> editorsConfiguration = (List<IEditorPart>) CommonFrameworkPlugin.getAllEditorsFor(configuration);
		for(final IEditorPart editorPart : editorsConfiguration)
		{
			
			if( editorPart instanceof IViewerProvider )
			{
				final Viewer viewer = ((IViewerProvider) editorPart).getViewer();
				
				Display disp = CommonFrameworkPlugin.getDefaultDisplay();
				if( disp != null )
				{
					// Viewer updates must run on the UI thread; syncExec blocks until they finish.
					// If there is no display, nothing is updated.
					disp.syncExec( new Runnable()
					{
						
						@Override
						public void run() 
						{												
							if ( viewer instanceof ContentViewer ) 
							{
						    	viewer.getInput();
						    	((ContentViewer)viewer).setInput( resource.getResourceSet() );
						    	viewer.refresh();
					        }
						}
					});
				}
			}
		}
	}
	
	
	/**
	 * Tries for the given {@link EObject} object to get its wrapping
	 * root object.
	 * @param object
	 * 		object to get its root.
	 * @return
	 * 		Root Object for the given EObject.
	 */
	public static EObject detectRoot(final EObject object)
	{
		// A null object throws here. An object with no container is returned as it is.
		EObject result = object;
		
		if ( result.eContainer() != null )
		{
			while (result.eContainer() != null )
			{
				result = result.eContainer();
			}			
		}
		return result;
	}
	
	
	/**
	 * Method loads the model in the given file as eObject.
	 * @param iresource
	 * 			the file containing the model to load.
	 * @return
	 * 			the loaded model as eObject
	 * @throws IOException
	 * 			Exception if no model could be loaded
	 */
	public static EObject load(final IResource iresource) throws IOException
	{
		final ResourceSetImpl rs = new ResourceSetImpl();
		// A new resource set on each call, so repeated loads never share instances.
		final Resource resource = rs.createResource(URI.createPlatformResourceURI(iresource.getFullPath() .toOSString(), true));
		
		resource.load(EMFConstants.SAVE_OPTIONS);
		
		// Takes only the first root object. An empty resource throws IndexOutOfBoundsException.
		return resource.getContents().get(0);
	}
		
	/**
	 * Creates a new {@link Diagnostician} with an additional method to report the progress
	 * with the given ProgressMonitor.
	 * @param progressMonitor
	 * 		progress monitor to report the progress
	 * @return
	 * 		a new created {@link Diagnostician}
	 */
	private static Diagnostician createDiagnostician(final IProgressMonitor progressMonitor)
	{
		// Counts one unit of work for each validated object.
		return new Diagnostician()
		{

			@Override
			public boolean validate(EClass eClass, EObject eObject, DiagnosticChain diagnostics, Map<Object, Object> context)
			{
				progressMonitor.worked(1);
				return super.validate(eClass, eObject, diagnostics, context);
			}
		};
	}
	
	/**
	 * creates the Marker based on the Informations in the Diangnostic Information
	 * @param diagnostic
	 * 		current Diagnostic
	 * @param result
	 * 		Resource the Marker created for
	 * @param clean
	 * 		flag to indicate if first clean old marker or not
	 * @throws IOException
	 * 		Exception convert Marker
	 * @throws CoreException
	 * 		Exception create Marker
	 */
	public static void createMarkers(Diagnostic diagnostic, Resource result, boolean clean) throws IOException, CoreException
	{
		// Markers come only from the direct children of the diagnostic. A top-level diagnostic
		// with no children adds nothing, even when it is an error.
		ValidateAction.EclipseResourcesUtil resUtil = new ValidateAction.EclipseResourcesUtil();
		if(clean)
		{
			// Old markers are removed before the severity check, so a clean OK result leaves the
			// resource with no markers.
			resUtil.deleteMarkers(result); 
		}
		if (diagnostic.getSeverity() == Diagnostic.ERROR || diagnostic.getSeverity() == Diagnostic.WARNING) 
		{
			for (Iterator<?> j = diagnostic.getChildren().iterator(); j.hasNext();) 
			{
				Diagnostic childDiagnostic = (Diagnostic)j.next();
				resUtil.createMarkers(result, childDiagnostic);
			}
		}
	}

	
	/**
	 * creates the Marker based on a Diagnostic Information Array
	 * @param diagnostic
	 * 		the Diagnostic Information to write
	 * @param target
	 * 		the target Rescource to create the Marker in
	 * @param clean
	 * 		flag to indicate if first clean old marker or not
	 * @throws IOException
	 * 		Exception convert Marker
	 * @throws CoreException
	 * 		Exception create Marker
	 */
	public static void createMarkers(Diagnostic[] diagnostic, Resource target, boolean clean) throws IOException, CoreException
	{
		ValidateAction.EclipseResourcesUtil resUtil = new ValidateAction.EclipseResourcesUtil();
		if(clean)
		{
			resUtil.deleteMarkers(target); 
		}
		// Each entry is checked on its own; only those with ERROR or WARNING severity add their
		// children as markers.
		for (Diagnostic diag : diagnostic) 
		{
			if (diag.getSeverity() == Diagnostic.ERROR || diag.getSeverity() == Diagnostic.WARNING) 
			{
				for (Iterator<?> j = diag.getChildren().iterator(); j.hasNext();) {
					Diagnostic childDiagnostic = (Diagnostic)j.next();
					resUtil.createMarkers(target, childDiagnostic);
				}				
			}
		}
		
	}
	
	/**
	 * Method does validating of the given EObject with given ProgressMonitor.
	 * It returns the {@link Diagnostic}, which includes details about the Problems 
	 * @param monitor
	 * 		Progress Monitor to use -- if no use a Null Monitor
	 * @param object
	 * 		Object to Validate
	 * @return
	 * 		all validation overt issues
	 */
	public static Diagnostic validate(final IProgressMonitor monitor, final EObject object)
	{		
		IProgressMonitor progressMonitor = monitor;
		// A null monitor is allowed and replaced by one that ignores progress.
		if (progressMonitor == null) 
		{
			progressMonitor = new NullProgressMonitor();
		}
		
		Diagnostician diagnostician = createDiagnostician(progressMonitor);		
		return diagnostician.validate(object);
	}
	
	/**
	 * Converts the Error List provided by Diagnostics to 
	 * HTStatus...
	 * @param diagnostic
	 * 		Diagnostic List of Issues
	 * @return
	 * 		HTStatus List with all converted issues
	 */
	@SuppressWarnings("rawtypes")
	public static HTStatus convertToStatus(final Diagnostic diagnostic)
	{
		// The result holds one child status for each direct child diagnostic, and a clean model
		// gives an empty root.
		HTStatus result = HTStatus.createRootStatus("Model Validation");
		
		for(Iterator<?> iter = diagnostic.getChildren().iterator(); iter.hasNext(); )
		{
			Diagnostic diag = (Diagnostic)iter.next();
			
			String type = "Model validation";
			List data = diag.getData();
			// The label names the first data element when it is an EObject, for example "Model
			// validation: " followed by its toString.
			if  ( !data.isEmpty() && data.get(0) instanceof EObject )
			{
				type = type + ": "+((EObject) data.get(0)).toString();
			}
			
			result.addChildren( new HTStatus(getSeverety(diag), EMFFramworkPlugin.PLUGIN_ID, diag.getMessage(), type) );
		}
		
		return result;
	}
	
	/**
	 * Method does validating of the given EObject with given ProgressMonitor
	 * and does writes, plus returns the Status.
	 * All the Issues are written as Makers on the given Resource...
	 * @param monitor
	 * 		Progress Monitor to use
	 * @param object
	 * 		Object to Validate
	 * @param target
	 *     	the Resource holding the EObject for the mark the issues 
	 *     	as EMF Validation problem
	 * @param clean
	 * 		flag to indicate if first clean old marker or not
	 * @return
	 * 		any validation overt issues as HTStatus List
	 * @throws CoreException
	 * 		Exception on validation or marker creation
	 * @throws IOException
	 * 		Exception on Load or Save and paring operations
	 */
	public static HTStatus validate(final IProgressMonitor monitor, final EObject object, final Resource target, boolean clean) throws IOException, CoreException 
	{
		// Markers are written before the status is built, so an exception while writing markers
		// means no status is returned.
		Diagnostic diagnostic = validate(monitor, object);
		createMarkers(diagnostic, target, clean);
		return convertToStatus(diagnostic);
	}
	
	
	/**
	 * Transforms the inner severety into a 
	 * HTStatus Severety setting...
	 * @param diagnostic
	 * 		DIagnostic set of Data
	 * @return
	 * 		the according Severety
	 */
	public static int getSeverety(Diagnostic diagnostic)
	{
		// Maps the diagnostic severity onto the IStatus severities of the framework status.
		int sev = IStatus.OK;
		
		switch( diagnostic.getSeverity() )
	    {
	        case Diagnostic.ERROR:
	        	sev = IStatus.ERROR;
	            break;
	            
	        case Diagnostic.WARNING:
	        	sev = IStatus.WARNING;
	            break;
	            
	        case Diagnostic.INFO:
	    		sev = IStatus.INFO;
	    		break;

	    	case Diagnostic.OK:
	    		sev = IStatus.OK;
	    		break;
	    		
	    	case Diagnostic.CANCEL:
	    		sev = IStatus.CANCEL;
	    		break;
	            
	        default:
	        	// Unknown severities are treated as errors.
	        	sev = IStatus.ERROR;
	    }
		
		return sev;
	}
	
}
