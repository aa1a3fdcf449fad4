/*
 * Runs framework jobs that need the live workbench, on the UI thread. ModelEditor is contributed
 * at run time so that page.openEditor can create it for a FileInput, and
 * ModelManager.updateUIElements is then checked against two open editors. The create-child tests
 * pick a descriptor for a new EClass under an empty EPackage and check that the action runs
 * through the command stack and tells its listeners.
 */
package com.rt.hightec.framework.emf.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rt.hightec.framework.emf.manage.ModelManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

/** Jobs run in the running workbench, on the UI thread. */
class WorkbenchJobsTest
{
	/**
	 * Must match the id in the contribution XML, or openEditor finds no editor.
	 */
	static final String EDITOR_ID = "com.rt.hightec.framework.emf.test.editor";

	/** Stands for the larger tool's model editor: shows its input in a viewer and provides an editing domain. */
	public static class ModelEditor extends EditorPart implements IViewerProvider, IEditingDomainProvider
	{
		/**
		 * The reflective item providers give new-child descriptors for any Ecore object without
		 * generated edit code.
		 */
		final EditingDomain domain = new AdapterFactoryEditingDomain(new ReflectiveItemProviderAdapterFactory(), new BasicCommandStack());
		TableViewer viewer;

		@Override
		public void init(IEditorSite site, IEditorInput input)
		{
			setSite(site);
			setInput(input);
		}

		@Override
		public void createPartControl(Composite parent)
		{
			viewer = new TableViewer(parent);
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			// A plain string marks an untouched editor; the update test expects it to remain on
			// editors of other files.
			viewer.setInput("initial");
		}

		@Override
		public Viewer getViewer() { return viewer; }
		@Override
		public EditingDomain getEditingDomain() { return domain; }
		@Override
		public void setFocus() { viewer.getControl().setFocus(); }
		@Override
		public void doSave(IProgressMonitor monitor) { }
		@Override
		public void doSaveAs() { }
		@Override
		public boolean isDirty() { return false; }
		@Override
		public boolean isSaveAsAllowed() { return false; }
	}

	record FileInput(IFile file) implements IEditorInput
	{
		@Override
		public <T> T getAdapter(Class<T> adapter) { return adapter == IFile.class ? adapter.cast(file) : null; }
		@Override
		public boolean exists() { return true; }
		@Override
		public ImageDescriptor getImageDescriptor() { return ImageDescriptor.getMissingImageDescriptor(); }
		@Override
		public String getName() { return file.getName(); }
		@Override
		public IPersistableElement getPersistable() { return null; }
		@Override
		public String getToolTipText() { return getName(); }
	}

	static IFile file(IProject project, String name, String content) throws Exception
	{
		IFile file = project.getFile(name);
		// Creating fails when the file already exists, so each name is used once per workspace.
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	@Test
	void updateUIElementsGivesTheConfigurationEditorsANewResourceSet() throws Exception
	{
		String editor = "<plugin><extension point=\"org.eclipse.ui.editors\"><editor id=\"" + EDITOR_ID + "\" name=\"Model\" class=\""
			+ ModelEditor.class.getName() + "\"/></extension></plugin>";
		// Added to the registry for the test bundle without persisting; the call returns true only
		// when the registry accepts the contribution.
		assertTrue(Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(editor.getBytes(StandardCharsets.UTF_8)),
			ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(ModelEditor.class)), false, null, null, null));
		// The workbench takes the new editor through the UI thread's event loop.
		for (int i = 0; i < 500 && PlatformUI.getWorkbench().getEditorRegistry().findEditor(EDITOR_ID) == null; i++)
		{
			// Display.getCurrent is non-null only on the UI thread, which this loop needs; the
			// outer loop gives up after 500 rounds of 10 ms, about five seconds.
			while (Display.getCurrent().readAndDispatch())
			{
				// runs the pending UI events
			}
			Thread.sleep(10);
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("workbench-jobs");
		// Creating fails if the project exists, so this test expects a fresh workspace.
		project.create(null);
		project.open(null);
		project.getFolder("models").create(true, true, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Only this file is named ldf_configuration.lm; its editor is expected to be updated,
		// while the one on other.lm keeps its input.
		ModelEditor onConfiguration = (ModelEditor) page.openEditor(new FileInput(file(project, "models/ldf_configuration.lm", "")), EDITOR_ID);
		ModelEditor onOther = (ModelEditor) page.openEditor(new FileInput(file(project, "models/other.lm", "")), EDITOR_ID);

		ModelManager.updateUIElements(file(project, "models/changed.lm", "<ecore:EPackage xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
			+ " xmlns:ecore=\"http://www.eclipse.org/emf/2002/Ecore\" name=\"changed\"/>"));

		// Expected: a new resource set holding only the changed file, under its platform resource
		// URI and with its EPackage loaded.
		ResourceSet input = (ResourceSet) onConfiguration.getViewer().getInput();
		assertEquals(1, input.getResources().size());
		assertEquals(URI.createPlatformResourceURI("/workbench-jobs/models/changed.lm", true), input.getResources().get(0).getURI());
		assertEquals("changed", ((EPackage) input.getResources().get(0).getContents().get(0)).getName());
		assertEquals("initial", onOther.getViewer().getInput());
		// Closing without saving keeps these editors out of later tests.
		page.closeAllEditors(false);
	}

	static Object newClassDescriptor(EditingDomain domain, EPackage owner)
	{
		// The descriptors are CommandParameter objects; the first whose value is an EClass adds a
		// classifier, and get throws if there is none.
		return domain.getNewChildDescriptors(owner, null).stream()
			.filter(d -> ((CommandParameter) d).getValue() instanceof EClass).findFirst().get();
	}

	@Test
	void createChildActionRunsOnTheCommandStackAndTellsEachListenerInOrder()
	{
		EditingDomain domain = new AdapterFactoryEditingDomain(new ReflectiveItemProviderAdapterFactory(), new BasicCommandStack());
		EPackage owner = EcoreFactory.eINSTANCE.createEPackage();
		EMFEditCreateChildAction action = new EMFEditCreateChildAction(domain, new StructuredSelection(owner), newClassDescriptor(domain, owner));
		List<List<Object>> told = new ArrayList<>();
		// Each listener records its tag, the child and the action, so the assertion checks the
		// order and arguments of every call, one call each.
		action.addCreationListener((child, a) -> told.add(List.of(1, child, a)));
		action.addCreationListeners(List.of((child, a) -> told.add(List.of(2, child, a)), (child, a) -> told.add(List.of(3, child, a))));

		action.run();

		EObject created = owner.getEClassifiers().get(0);
		assertEquals(List.of(List.of(1, created, action), List.of(2, created, action), List.of(3, created, action)), told);
		// Undo removes the class only if the action ran through this domain's command stack.
		domain.getCommandStack().undo();
		assertTrue(owner.getEClassifiers().isEmpty());
	}

	@Test
	void createChildActionOnAnEditorUsesItsEditingDomain()
	{
		ModelEditor editor = new ModelEditor();
		EPackage owner = EcoreFactory.eINSTANCE.createEPackage();
		// The editor is never opened, so it has no site or control; the action is expected to take
		// the domain through IEditingDomainProvider.
		EMFEditCreateChildAction action = new EMFEditCreateChildAction(editor, new StructuredSelection(owner), newClassDescriptor(editor.domain, owner));
		assertSame(editor, action.getEditorPart());
		action.run();
		assertEquals(1, owner.getEClassifiers().size());
		// canUndo shows the command went onto the editor's own stack.
		assertTrue(editor.domain.getCommandStack().canUndo());
	}
}
