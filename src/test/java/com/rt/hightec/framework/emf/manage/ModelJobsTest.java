/*
 * Exercises loading, tree walking, validation, status conversion, severity mapping and problem
 * markers on .ecore files written into one shared workspace project. createProject runs once
 * before every test; write then saves a model from model into that project and returns the
 * matching workspace file. The validating tests rely on model(true) leaving an attribute untyped,
 * which they expect to be reported as an error, while model(false) is expected to give no
 * diagnostics.
 */
package com.rt.hightec.framework.emf.manage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rt.hightec.framework.common.core.system.HTStatus;
import com.rt.hightec.framework.emf.constants.EMFConstants;
import com.rt.hightec.framework.emf.exception.EMFrameworkException;
import com.rt.hightec.framework.emf.file.EObjectStatics;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Model jobs on .ecore files that the test writes into a workspace project. */
class ModelJobsTest
{
	/**
	 * The type that ValidateAction.EclipseResourcesUtil writes; findMarkers runs with subtypes off
	 * and depth zero, so only markers of exactly this type on the file itself are counted.
	 */
	static final String MARKER = "org.eclipse.emf.ecore.diagnostic";

	static IProject project;

	@BeforeAll
	static void createProject() throws CoreException
	{
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("model-jobs");
		// The project may remain from an earlier run, so it is created only when absent, but it is
		// opened either way because a newly created project is closed.
		if (!project.exists())
		{
			project.create(null);
		}
		project.open(null);
	}

	/** Package "größen" with class "Maß", whose attribute "wert" lacks its type when broken, and class "Other". */
	static EPackage model(boolean broken)
	{
		EcoreFactory f = EcoreFactory.eINSTANCE;
		EPackage p = f.createEPackage();
		// The umlaut and ß survive the save-and-load round trip only if both sides use the same
		// encoding.
		p.setName("größen");
		p.setNsURI("urn:groessen");
		p.setNsPrefix("g");
		EClass c = f.createEClass();
		c.setName("Maß");
		EAttribute a = f.createEAttribute();
		a.setName("wert");
		a.setEType(broken ? null : EcorePackage.Literals.ESTRING);
		c.getEStructuralFeatures().add(a);
		EClass other = f.createEClass();
		other.setName("Other");
		// Maß must stay the first classifier: the walk test expects the package, Maß, its
		// attribute wert, then Other.
		p.getEClassifiers().add(c);
		p.getEClassifiers().add(other);
		return p;
	}

	static IFile write(String name, boolean broken) throws IOException
	{
		Resource r = new ResourceSetImpl().createResource(URI.createPlatformResourceURI("/model-jobs/" + name, true));
		r.getContents().add(model(broken));
		r.save(EMFConstants.SAVE_OPTIONS);
		return project.getFile(name);
	}

	@Test
	void loadReadsTheFirstRootInUtf8IntoANewInstanceEachTime() throws IOException
	{
		IFile file = write("load.ecore", false);
		EPackage loaded = (EPackage) ModelManager.load(file);
		assertEquals("größen", loaded.getName());
		assertEquals("Maß", loaded.getEClassifiers().get(0).getName());
		// Each load must build a new object, not hand back a cached one.
		assertNotSame(loaded, ModelManager.load(file));
	}

	@Test
	void locateGivesTheWorkspaceFileForPlatformAndFileUris() throws IOException
	{
		IFile file = write("locate.ecore", false);
		EObject byPlatform = ModelManager.load(file);
		assertEquals(file, EObjectStatics.getIResourceForEObject(byPlatform));
		assertEquals(file, EObjectStatics.getIResourceForXMI((XMIResource) byPlatform.eResource()));
		// Loading through a file URI of the disk location checks that the lookups also map file
		// URIs back to the workspace file and to the disk file.
		EObject byFile = new ResourceSetImpl().getResource(URI.createFileURI(file.getLocation().toOSString()), true).getContents().get(0);
		assertEquals(file, EObjectStatics.getIResourceForEObject(byFile));
		assertEquals(file.getLocation().toFile(), EObjectStatics.getFileForEObject(byFile));
	}

	@Test
	void walkListsEachObjectOnceRootFirstAndDetectsTheRoot()
	{
		EPackage p = model(true);
		EClass c = (EClass) p.getEClassifiers().get(0);
		EAttribute a = c.getEAttributes().get(0);
		// Depth first with each parent before its children, giving four objects for this model.
		assertEquals(List.of(p, c, a, p.getEClassifiers().get(1)), EObjectStatics.collectAllChilds(p));
		assertSame(p, ModelManager.detectRoot(a));
		assertSame(p, ModelManager.detectRoot(p));
	}

	@Test
	void validateFindsEcoreViolationsAndCountsOneUnitPerObject()
	{
		EPackage broken = model(true);
		// A one-element array lets the anonymous monitor add to a counter captured from the
		// method.
		int[] worked = { 0 };
		Diagnostic diagnostic = ModelManager.validate(new NullProgressMonitor()
		{
			@Override
			public void worked(int work)
			{
				worked[0] += work;
			}
		}, broken);
		assertEquals(Diagnostic.ERROR, diagnostic.getSeverity());
		EAttribute a = ((EClass) broken.getEClassifiers().get(0)).getEAttributes().get(0);
		assertTrue(diagnostic.getChildren().stream().anyMatch(d -> d.getData().contains(a)));
		// One unit per object: the broken model has four objects, so worked must reach 4.
		assertEquals(EObjectStatics.collectAllChilds(broken).size(), worked[0]);
		Diagnostic clean = ModelManager.validate(null, model(false));
		assertEquals(Diagnostic.OK, clean.getSeverity());
		assertTrue(clean.getChildren().isEmpty());
	}

	@Test
	void convertToStatusGivesOneChildPerDiagnostic()
	{
		Diagnostic diagnostic = ModelManager.validate(null, model(true));
		HTStatus status = ModelManager.convertToStatus(diagnostic);
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(diagnostic.getChildren().size(), status.getChildren().length);
		for (int i = 0; i < diagnostic.getChildren().size(); i++)
		{
			Diagnostic d = diagnostic.getChildren().get(i);
			HTStatus child = (HTStatus) status.getChildren()[i];
			assertEquals(IStatus.ERROR, child.getSeverity());
			assertEquals("com.rt.hightec.framework.emf", child.getPlugin());
			assertEquals(d.getMessage(), child.getMessage());
			// The type label appends the string form of the diagnostic's first data object.
			assertEquals("Model validation: " + d.getData().get(0), child.getType());
		}
		assertEquals(0, ModelManager.convertToStatus(ModelManager.validate(null, model(false))).getChildren().length);
	}

	@Test
	void getSeveretyMapsEachDiagnosticSeverityAndUnknownToError()
	{
		// Each pair maps a Diagnostic severity to the expected IStatus severity; 3 matches no
		// single Diagnostic constant, so it checks the fallback to ERROR.
		int[][] expected = { { Diagnostic.OK, IStatus.OK }, { Diagnostic.INFO, IStatus.INFO }, { Diagnostic.WARNING, IStatus.WARNING },
			{ Diagnostic.ERROR, IStatus.ERROR }, { Diagnostic.CANCEL, IStatus.CANCEL }, { 3, IStatus.ERROR } };
		for (int[] pair : expected)
		{
			assertEquals(pair[1], ModelManager.getSeverety(new BasicDiagnostic(pair[0], "s", 0, "m", null)));
		}
	}

	@Test
	void markersFollowTheDiagnosticsAndCleanRemovesTheOldOnes() throws Exception
	{
		IFile file = write("markers.ecore", true);
		EObject root = ModelManager.load(file);
		Resource target = root.eResource();
		// Validating alone first gives n, the child count that statuses and markers are compared
		// against.
		Diagnostic diagnostic = ModelManager.validate(null, root);
		int n = diagnostic.getChildren().size();

		// With the last flag true, validate is expected to return one child per diagnostic and
		// write one marker per diagnostic.
		HTStatus status = ModelManager.validate(null, root, target, true);
		assertEquals(n, status.getChildren().length);
		IMarker[] markers = file.findMarkers(MARKER, false, IResource.DEPTH_ZERO);
		assertEquals(n, markers.length);
		assertEquals(diagnostic.getChildren().get(0).getMessage(), markers[0].getAttribute(IMarker.MESSAGE));
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY));

		// With the flag false the old markers stay, so n more are added: 2n in all.
		ModelManager.createMarkers(diagnostic, target, false);
		assertEquals(2 * n, file.findMarkers(MARKER, false, IResource.DEPTH_ZERO).length);
		// With the flag true the 2n old markers go first; each copy of diagnostic then adds n and
		// OK_INSTANCE, having no children, adds none, so 2n again.
		ModelManager.createMarkers(new Diagnostic[] { diagnostic, Diagnostic.OK_INSTANCE, diagnostic }, target, true);
		assertEquals(2 * n, file.findMarkers(MARKER, false, IResource.DEPTH_ZERO).length);

		((EClass) ((EPackage) root).getEClassifiers().get(0)).getEAttributes().get(0).setEType(EcorePackage.Literals.ESTRING);
		// With the attribute now typed in memory, validation finds nothing and the cleaning must
		// leave zero markers.
		assertEquals(0, ModelManager.validate(null, root, target, true).getChildren().length);
		assertEquals(0, file.findMarkers(MARKER, false, IResource.DEPTH_ZERO).length);
	}

	@Test
	void exceptionKeepsMessageCauseAndLanguageKey()
	{
		Exception cause = new IOException();
		EMFrameworkException full = new EMFrameworkException("m", "key", cause);
		assertEquals("m", full.getMessage());
		assertSame(cause, full.getCause());
		assertEquals("key", full.getLanguage());
		EMFrameworkException keyed = new EMFrameworkException("m", "key");
		assertEquals("m", keyed.getMessage());
		assertNull(keyed.getCause());
		assertEquals("key", keyed.getLanguage());
		// An Error is no Exception, so this call needs the constructor taking a Throwable, which
		// is expected to leave the key null.
		Throwable error = new Error();
		EMFrameworkException bare = new EMFrameworkException("m", error);
		assertEquals("m", bare.getMessage());
		assertSame(error, bare.getCause());
		assertNull(bare.getLanguage());
	}
}
