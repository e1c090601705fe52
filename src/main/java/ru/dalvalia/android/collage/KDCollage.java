package ru.dalvalia.android.collage;

import android.app.Application;

import ru.dalvalia.android.collage.projects.ProjectList;
import ru.dalvalia.android.collage.render.ProjectEditor;

/**
 * Process-wide shared state. The activities read these statics and finish when project or controller
 * is null.
 */
public class KDCollage extends Application{
	public static ProjectEditor project;
	public static CollageController controller;
	public static ProjectList projectList;
}
