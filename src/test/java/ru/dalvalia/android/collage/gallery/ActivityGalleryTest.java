/*
 * Tests the photo picker against an in-memory media store. The nested Media provider answers every
 * query from one SQLite table that setUp fills with four small JPEGs, and it is registered under
 * the authority "media" so media-store URIs resolve to it. The tests walk the gallery, the album
 * grid it starts with request 1 and other apps' pickers started with request 2, feeding each
 * screen's result back with receiveResult. Two tests start from the editor (requests 5 and 6) and
 * check that the chosen photos land in the project. Every controller built is kept and destroyed
 * in tearDown.
 */
package ru.dalvalia.android.collage.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import ru.dalvalia.android.collage.ActivityEditor;
import ru.dalvalia.android.collage.CollageController;
import ru.dalvalia.android.collage.KDCollage;
import ru.dalvalia.android.collage.R;
import ru.dalvalia.android.collage.projects.ProjectList;
import ru.dalvalia.android.collage.render.ProjectEditor;
import ru.dalvalia.android.utils.FontManager;
import ru.dalvalia.android.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {

	/** The media store as the content resolver serves it: one table of the photos made here. */
	public static class Media extends ContentProvider {
		/**
		 * Static so setUp can fill the database the provider instance created by Robolectric
		 * reads; query ignores the URI, so every media URI is served from the same images table.
		 */
		static SQLiteDatabase db;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("images", projection, selection, args, null, null, sort);
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Paths of the four JPEG files, photo id n at index n - 1.
	 */
	private final String[] files = new String[4];
	/**
	 * Every controller built here, so tearDown can destroy each one.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	// Photos 1-3 in the album Camera (1 newest), photo 4 in Trip.
	@Before
	public void setUp() throws Exception {
		// A null path gives an in-memory database; the columns are the media-store ones the
		// gallery selects.
		Media.db = SQLiteDatabase.create(null);
		Media.db.execSQL("CREATE TABLE images (_id INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
				+ " datetaken INTEGER, _data TEXT, orientation INTEGER)");
		for (int id = 1; id <= 4; id++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + id + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			// A real 8 x 8 JPEG, so the screens can decode the file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			files[id - 1] = f.getPath();
			// Photos 1-3 go in bucket 11 "Camera" and photo 4 in bucket 22 "Trip"; datetaken is
			// 100 - id, so photo 1 (99) is the newest and photo 4 (96) the oldest.
			Media.db.execSQL("INSERT INTO images VALUES (?, ?, ?, ?, ?, 0)",
					new Object[] { id, id < 4 ? 11 : 22, id < 4 ? "Camera" : "Trip", 100 - id, f.getPath() });
		}
		// The authority "media" is the one media-store content URIs use.
		Robolectric.buildContentProvider(Media.class).create("media");
	}

	@After
	public void tearDown() {
		// stops the thumbnail loaders
		for (ActivityController<?> c : started)
			c.destroy();
		// The database is closed only after every controller has been destroyed.
		Media.db.close();
	}

	private <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		// setup runs the activity through create, start, resume and visible; idling the main
		// looper runs work posted meanwhile, so lists are filled before a test reads them.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		return build(cls, intent).get();
	}

	/**
	 * Walks the whole tree depth first, the root included, and collects every view with the id;
	 * findViewById would stop at the first, while the gallery's pages can repeat ids.
	 */
	private static List<View> views(View v, int id, List<View> found) {
		if (v.getId() == id)
			found.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			views(((ViewGroup) v).getChildAt(i), id, found);
		return found;
	}

	private static List<String> texts(Activity a, int id) {
		List<String> texts = new ArrayList<String>();
		for (View v : views(a.getWindow().getDecorView(), id, new ArrayList<View>()))
			texts.add(((TextView) v).getText().toString());
		return texts;
	}

	// Taps the album row showing the name and returns the bucket screen it asked for.
	private IntentForResult openAlbum(ActivityGallery gallery, String name) {
		// The album name sits two levels below its list row; the row's parent is the ListView,
		// which clicks it at its own position.
		for (View v : views(gallery.getWindow().getDecorView(), R.id.TextBucketName, new ArrayList<View>()))
			if (((TextView) v).getText().toString().equals(name)) {
				View row = (View) v.getParent().getParent();
				ListView list = (ListView) row.getParent();
				list.performItemClick(row, list.getPositionForView(row), 0);
			}
		IntentForResult open = shadowOf(gallery).getNextStartedActivityForResult();
		// Request code 1 is the album (bucket) screen.
		assertEquals(1, open.requestCode);
		return open;
	}

	@Test
	public void albumsListShowsEachAlbumWithItsCount() {
		ActivityGallery gallery = start(ActivityGallery.class, new Intent().putExtra("MaxCount", 3));
		assertEquals(Arrays.asList("Camera", "Trip"), texts(gallery, R.id.TextBucketName));
		// The album list shows each name once with its photo count as text: Camera 3, Trip 1.
		assertEquals(Arrays.asList("3", "1"), texts(gallery, R.id.TextBucketCount));
	}

	// Over the limit a tap only warns; a tap on a picked photo takes it out; the gallery's strip
	// gets the album's selection back.
	@Test
	public void albumGridAddsPhotosUpToTheLimit() {
		ActivityGallery gallery = start(ActivityGallery.class, new Intent().putExtra("MaxCount", 2));
		IntentForResult open = openAlbum(gallery, "Camera");
		ActivityBucketImages album = start(ActivityBucketImages.class, open.intent);
		GridView grid = (GridView) album.findViewById(R.id.GridViewBucket);
		// With a limit of 2, the third tap only warns with a toast showing the limit. The grid is
		// newest first, so child 0 is photo 1, and tapping it again takes it out. That leaves only
		// photo 2, files[1].
		assertEquals(3, grid.getCount());
		for (int i = 0; i < 3; i++)
			grid.performItemClick(grid.getChildAt(i), i, i);
		assertEquals(2, ((ViewGroup) album.findViewById(R.id.LayoutSelectedList2)).getChildCount());
		assertEquals(String.format(album.getString(R.string.msg_gallery_max_count), 2),
				ShadowToast.getTextOfLatestToast().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		album.finish();

		// receiveResult delivers the album's result to the gallery as if the album screen had
		// returned.
		shadowOf(gallery).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertArrayEquals(new String[] { "file://" + files[1] }, gallery.pagerAdapter.otherAppsFragment.getSelectedPaths());
	}

	// Another app's picker answers with a media URI, and the photo joins the strip.
	@Test
	public void otherAppsPickJoinsTheSelection() {
		ResolveInfo app = new ResolveInfo();
		app.nonLocalizedLabel = "Pics";
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.pics";
		app.activityInfo.name = "com.pics.Pick";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = "com.pics";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), app);
		ActivityGallery gallery = start(ActivityGallery.class, new Intent().putExtra("MaxCount", 3));
		ListView apps = (ListView) gallery.findViewById(R.id.ListViewOtherApps);
		// Child 1 is the app, since child 0 is the list's top spacer.
		apps.performItemClick(apps.getChildAt(1), 1, 0);
		IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		assertEquals("com.pics.Pick", pick.intent.getComponent().getClassName());

		// The picker returns a media-store content URI for id 4; the gallery resolves it through
		// the provider to photo 4's file.
		shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 4)));
		assertArrayEquals(new String[] { "file://" + files[3] }, gallery.pagerAdapter.otherAppsFragment.getSelectedPaths());
	}

	/** The editor on a two-cell template, as ActivityMain and TemplateLoadTask make it. */
	private ActivityEditor editor() {
		// Fills the static project, controller and project list that the editor reads, then loads
		// template_001 at scale 1.
		Context app = RuntimeEnvironment.getApplication();
		FontManager.init(app);
		KDCollage.project = new ProjectEditor(app, null);
		KDCollage.controller = new CollageController();
		KDCollage.projectList = new ProjectList(app);
		KDCollage.project.loadProject(Utils.loadRawString(app.getResources(), R.raw.template_001, false), 1f, false);
		return start(ActivityEditor.class, new Intent());
	}

	// Request 5: a tap on an empty cell opens the gallery for every empty cell; the photos
	// finished there fill them.
	@Test
	public void editorFillsItsEmptyCellsFromTheSelection() throws Exception {
		ActivityEditor editor = editor();
		// Selecting an empty cell makes the editor start the gallery with request 5, and the limit
		// it passes, 2, is the template's number of empty cells.
		KDCollage.project.selectItem(KDCollage.project.pages.items.elementAt(0));
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(5, pick.requestCode);
		ActivityGallery gallery = start(ActivityGallery.class, pick.intent);
		assertEquals(2, gallery.maxCount);
		IntentForResult open = openAlbum(gallery, "Camera");
		ActivityBucketImages album = start(ActivityBucketImages.class, open.intent);
		GridView grid = (GridView) album.findViewById(R.id.GridViewBucket);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		album.finish();
		shadowOf(gallery).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		gallery.findViewById(R.id.LayoutFinishGallery).performClick();
		// The finish button returns the picked paths, photo 1 then photo 2, in the ImagesList
		// extra.
		assertArrayEquals(new String[] { "file://" + files[0], "file://" + files[1] },
				shadowOf(gallery).getResultIntent().getStringArrayExtra("ImagesList"));

		shadowOf(editor).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// get() waits for the import started by the editor's result; idling then runs the work it
		// posted to the main thread, after which no empty cell is left.
		ImportTask.instance.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, KDCollage.project.pages.getMaxImageCount());
	}

	// Request 6, the background: with a limit of one the first photo ends both screens.
	@Test
	public void limitOfOneSetsTheBackgroundAtTheFirstPhoto() {
		ActivityEditor editor = editor();
		editor.editButton3.performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(3).performClick();
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(6, pick.requestCode);
		ActivityGallery gallery = start(ActivityGallery.class, pick.intent);
		// With a limit of one the gallery hides its finish button.
		assertEquals(View.GONE, gallery.findViewById(R.id.LayoutFinishGallery).getVisibility());
		IntentForResult open = openAlbum(gallery, "Trip");
		ActivityBucketImages album = start(ActivityBucketImages.class, open.intent);
		GridView grid = (GridView) album.findViewById(R.id.GridViewBucket);
		// The single tap on Trip's only photo finishes the album, and its result then finishes the
		// gallery with that one path.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(album.isFinishing());
		shadowOf(gallery).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertTrue(gallery.isFinishing());
		assertArrayEquals(new String[] { "file://" + files[3] },
				shadowOf(gallery).getResultIntent().getStringArrayExtra("ImagesList"));

		shadowOf(editor).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// The photo becomes the background: fill mode 4 with a decoded bitmap.
		assertEquals(4, KDCollage.project.background.fill.mode);
		assertNotNull(KDCollage.project.background.fill.image.bitmap);
	}

	// Leaving the screen on the other apps tab saves its state, and the selection comes back from it.
	@Test
	public void stateSavedOnTheOtherAppsTabKeepsTheSelection() {
		ActivityController<ActivityGallery> c = build(ActivityGallery.class, new Intent().putExtra("MaxCount", 3));
		// Photo 1 of the media store, in the form the strip keeps it (id, orientation, path).
		c.get().pagerAdapter.otherAppsFragment.setSelectedList(new String[] { "1\n0\n" });
		((ViewPager) c.get().findViewById(R.id.PagerGallery)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Bundle state = new Bundle();
		// The controller is paused and stopped before its state is saved, and a new activity is
		// set up from the same intent with that Bundle.
		c.pause().stop().saveInstanceState(state);
		ActivityController<ActivityGallery> restored = Robolectric.buildActivity(ActivityGallery.class, c.getIntent()).setup(state);
		started.add(restored);
		assertArrayEquals(new String[] { "file://" + files[0] }, restored.get().pagerAdapter.otherAppsFragment.getSelectedPaths());
	}

	// Re-creation (a turn of the screen) re-binds the restored pages and keeps the selection.
	@Test
	public void selectionOutlivesRecreation() {
		ActivityController<ActivityGallery> c = build(ActivityGallery.class, new Intent().putExtra("MaxCount", 3));
		IntentForResult open = openAlbum(c.get(), "Camera");
		ActivityBucketImages album = start(ActivityBucketImages.class, open.intent);
		GridView grid = (GridView) album.findViewById(R.id.GridViewBucket);
		// Child 2 is photo 3, the oldest in Camera.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		album.finish();
		shadowOf(c.get()).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

		// recreate destroys the activity and builds a new one from its saved state; opening Trip
		// afterwards checks that the album list is bound and still starts request 1.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "file://" + files[2] }, c.get().pagerAdapter.otherAppsFragment.getSelectedPaths());
		openAlbum(c.get(), "Trip");
	}

	// The other apps list (no apps here) shows its two spacers, the top one at the top.
	@Test
	public void otherAppsListHasATopAndABottomSpacer() {
		ActivityGallery gallery = start(ActivityGallery.class, new Intent().putExtra("MaxCount", 3));
		ListView list = (ListView) views(gallery.getWindow().getDecorView(), R.id.ListViewOtherApps, new ArrayList<View>()).get(0);
		assertEquals(2, list.getChildCount());
		assertNotSame(list.getChildAt(0), list.getChildAt(1));
		// The top spacer starting at the padding shows the list sits at its top.
		assertEquals(list.getPaddingTop(), list.getChildAt(0).getTop());
	}

	// A kept selection read before the page has its strip: a photo that is gone stays empty, the
	// next one still resolves.
	@Test
	public void pendingSelectionSkipsAPhotoThatIsGone() {
		OtherAppsFragment page = new OtherAppsFragment();
		// The page is inited with a gallery but never attached. "9\n0\n" names an id missing from
		// the table and reads back as null, while "1\n0\n" still resolves to photo 1.
		page.init(start(ActivityGallery.class, new Intent().putExtra("MaxCount", 3)));
		page.setSelectedList(new String[] { "9\n0\n", "1\n0\n" });
		assertArrayEquals(new String[] { null, "file://" + files[0] }, page.getSelectedPaths());
	}
}
