package ru.dalvalia.android.collage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.dalvalia.android.collage.projects.ProjectList;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.utils.AppConsts;
import ru.dalvalia.android.utils.FontManager;
import ru.dalvalia.android.utils.StorageUtils;
import ru.dalvalia.android.utils.Utils;

/** Set-up the editor tests share: a collage loaded from a template, the editor started on it. */
class EditorFixture {
	/**
	 * KDCollage's objects as ActivityMain.onCreate makes them, and a template loaded at ratio 1 as
	 * TemplateLoadTask does. Tasks (ImportTask) run at once.
	 */
	static ProjectEditor load(int rawId) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StorageUtils.screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		StorageUtils.screenHeight = app.getResources().getDisplayMetrics().heightPixels;
		FontManager.init(app);
		KDCollage.project = new ProjectEditor(app, null);
		KDCollage.controller = new CollageController();
		KDCollage.projectList = new ProjectList(app);
		KDCollage.project.loadProject(Utils.loadRawString(app.getResources(), rawId, false), 1f, false);
		return KDCollage.project;
	}

	/** Starts the editor and draws its window once, as the screen does (the canvas learns its place then). */
	static ActivityController<ActivityEditor> start() {
		ActivityController<ActivityEditor> controller = Robolectric.buildActivity(ActivityEditor.class).setup().visible();
		shadowOf(Looper.getMainLooper()).idle();
		AppConsts.mainActivity = controller.get();
		View window = controller.get().getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		return controller;
	}

	/** Clicks the item at position in the open popup, as the user does. */
	static void tapItem(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView()).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the action bar item titled title (its text, or an icon's description), as the user does. */
	static void clickAction(Activity activity, int title) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(title),
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		views.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small PNG in the app's cache folder. */
	static String photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap bitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
