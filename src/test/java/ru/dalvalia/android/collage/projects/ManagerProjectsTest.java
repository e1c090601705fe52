/*
 * Saves a new project, which gives it a name, then removes it while open and checks that both its
 * file in the projects folder and its entry in the recent list are gone.
 */
package ru.dalvalia.android.collage.projects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dalvalia.android.collage.layers.ProjectCollage;
import ru.dalvalia.android.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ManagerProjectsTest {

	@Test
	public void removingTheOpenProjectDropsItsFileAndItsName() {
		AppUtils.mScreenW = 400;
		AppUtils.mScreenH = 400;
		ManagerProjects manager = new ManagerProjects(RuntimeEnvironment.getApplication());
		ProjectCollage project = new ProjectCollage(RuntimeEnvironment.getApplication(), null);
		assertTrue(manager.saveProject(project, null, false, false));
		String name = project.name;
		assertTrue(manager.removeProject(project, name, false));
		assertFalse(new File(manager.getProjectsFolder(false), name).exists());
		assertFalse(manager.recentProjects.contains(name));
	}
}
