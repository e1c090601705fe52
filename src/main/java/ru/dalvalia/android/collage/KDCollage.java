package ru.dalvalia.android.collage;

import android.app.Application;

import ru.dalvalia.android.collage.projects.ProjectList;
import ru.dalvalia.android.collage.render.ProjectEditor;

/**
 * Process-wide shared state. The activities read these statics and finish when project or helper
 * is null.
 */
public class KDCollage extends Application{
	public static ProjectEditor project;
	public static CollageController helper;
	public static ProjectList projectList;
}
