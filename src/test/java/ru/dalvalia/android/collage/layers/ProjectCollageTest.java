/*
 * Checks that a ProjectCollage placed in a 400 x 300 view is fitted to the view's width. It also
 * checks that, at double zoom, dragging an already selected picture moves its centre by the
 * finger's move divided by the scale. Touches go straight to the project's onTouchEvent.
 */
package ru.dalvalia.android.collage.layers;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.dalvalia.android.collage.view.ProjectView;
import ru.dalvalia.android.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectCollageTest {

	private static void touch(ProjectCollage project, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		project.onTouchEvent(event);
		event.recycle();
	}

	/** A project in a 400 x 300 view is fitted to it; a selected picture pressed again follows the finger at any zoom. */
	@Test
	public void projectInAViewFitsItAndADragFollowsTheFinger() {
		// The screen size is set before the view and project are built.
		AppUtils.mScreenW = 400;
		AppUtils.mScreenH = 400;
		ProjectView view = new ProjectView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 400, 300);
		ProjectCollage project = new ProjectCollage(RuntimeEnvironment.getApplication(), view);
		// Page width times scale must match the view width within one pixel.
		assertEquals(project.mViewRect.width(), project.mPageW * project.mScale, 1);
		BitmapLayer layer = project.mLayers.addBitmap();
		layer.mLoader.mBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		layer.updateMatrix();
		project.setScale(2 * project.mScale);
		// The view position of the layer's centre is the view's left edge plus the centre in page
		// units times the scale.
		float x = project.mViewRect.left + layer.mCenter[0] * project.mScale;
		float y = project.mViewRect.top + layer.mCenter[1] * project.mScale;
		float cx = layer.mCenter[0];
		touch(project, MotionEvent.ACTION_DOWN, x, y);
		touch(project, MotionEvent.ACTION_UP, x, y);
		// A second press lands on the selected picture.
		touch(project, MotionEvent.ACTION_DOWN, x, y);
		touch(project, MotionEvent.ACTION_MOVE, x + 40, y);
		// At scale s a 40 px move shifts the centre by 40 / s page units; for example at s = 2
		// that is 20.
		assertEquals(cx + 40 / project.mScale, layer.mCenter[0], 0.5f);
	}
}
