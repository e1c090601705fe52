package ru.dalvalia.android.collage;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ru.dalvalia.android.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ActivityTemplatesAllTmpTest {
	@Test
	public void all() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		for (int n = 1; n <= 90; n++) {
			if (n == 29) continue;
			int id = R.raw.class.getField(String.format("template_%03d", n)).getInt(null);
			String text = Utils.loadRawString(main.getResources(), id, false);
			assertTrue("" + n, KDCollage.project.loadProject(text, 1.3333f, false));
			int cells = text.split("<Item>").length - 1;
			assertEquals("" + n, cells, KDCollage.project.pages.items.size());
			for (int i = 0; i < cells; i++) {
				assertTrue(n + ":" + i, KDCollage.project.pages.getItem(i).shape != null);
				assertTrue(n + ":" + i, KDCollage.project.pages.getItem(i).hitTest(
						KDCollage.project.pages.getItem(i).textPosition[0], KDCollage.project.pages.getItem(i).textPosition[1]));
			}
		}
	}
}
