package ru.dalvalia.android.utils.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.dalvalia.android.collage.ActivityMain;
import ru.dalvalia.android.collage.KDCollage;

@RunWith(RobolectricTestRunner.class)
public class LicenseTaskTest {

	/** The home screen asks the licence server, which refuses: dialog 17, licensed false, no day count. */
	@Test
	public void refusalKeepsTheGatesShut() {
		KDCollage.project = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(main).getDialogById(17).isShowing());
		assertFalse(LicenseChecker.licensed);
		assertTrue(LicenseChecker.daysSinceLastCheck() > 2);
		// No signing certificate is expected, so the signature check shows dialog 18 as well.
		assertTrue(shadowOf(main).getDialogById(18).isShowing());
	}
}
