/*
 * Holds one project file path, its favorite flag and its owning list.
 */
package ru.dalvalia.android.collage.projects;

public class ProjectItem {

	final ProjectList owner;
	// Свойства
	public String path;
	public boolean favorite;

	public ProjectItem(ProjectList owner) {
		this.owner = owner;
	}

}
