/*
 * Exercises the project editor end to end on a two-cell template: it serialises and reloads the
 * state, loads at a requested aspect ratio, saves and reopens a project file, exports JPEG and PNG
 * images, and writes a preview. setUp fixes a 400 x 400 screen through static StorageUtils fields,
 * loads the template, writes a noisy PNG to a temporary folder and puts it into the first cell.
 * Every test therefore starts with one filled cell and one empty cell. The screen size and the
 * JPEG quality are static settings shared between tests, so each is set before it is used.
 */
package ru.dalvalia.android.collage.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.dalvalia.android.collage.AppSettings;
import ru.dalvalia.android.utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectEditorTest
{
    // A 400 x 400 page with two empty picture cells, the left and the right half.
    private static final String TEMPLATE = "<KDCollage><Settings><PageW>400</PageW><PageH>400</PageH></Settings>"
            + "<Item><Type>2</Type><An>0</An><Cx>100</Cx><Cy>200</Cy><Sx>1</Sx><Sy>1</Sy>"
            + "<Tex>0,0,0.5,0,0.5,1,0,1,</Tex></Item>"
            + "<Item><Type>2</Type><An>0</An><Cx>300</Cx><Cy>200</Cy><Sx>1</Sx><Sy>1</Sy>"
            + "<Tex>0.5,0,1,0,1,1,0.5,1,</Tex></Item></KDCollage>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ProjectEditor editor;
    private String photo;

    @Before
    public void setUp() throws Exception
    {
        // The editor fits its pages into these screen dimensions, so they are set before the
        // editor is built.
        StorageUtils.screenWidth = 400;
        StorageUtils.screenHeight = 400;
        editor = new ProjectEditor(RuntimeEnvironment.getApplication(), null);
        assertTrue(editor.loadProject(TEMPLATE, -1, false));
        // A photo with noise, so JPEG quality shows in the file size.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same noise, and so the same file sizes, on every run.
        java.util.Random random = new java.util.Random(1);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
        photo = new File(folder.getRoot(), "photo.png").getPath();
        FileOutputStream os = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        BitmapItem cell = (BitmapItem)editor.pages.getItem(0);
        assertTrue(cell.bitmapCache.loadFromPath(photo, true));
        // The cell is told about its new picture and then has its bounds reset, so it is laid out
        // before any test serialises it.
        cell.onImageLoaded();
        cell.resetBounds(null);
    }

    @Test
    public void serializeAndLoadKeepItemsPhotosBackgroundGlowAndCorners()
    {
        // The added text becomes the third item, after the two cells.
        editor.addItem(editor.pages.addText("Hi"));
        editor.background.fill.mode = 0;
        editor.background.fill.color = Color.RED;
        editor.background.glowMode = 2;
        // The editor stores this as a factor and derives the pixel radius from the page size, as
        // the arithmetic below works out.
        editor.setCornerRadius(8);
        String state = editor.serialize();

        ProjectEditor copy = new ProjectEditor(RuntimeEnvironment.getApplication(), null);
        assertTrue(copy.loadProject(state, -1, false));
        // Three items: the two cells plus the text. Cell 1 stays empty because only cell 0 was
        // given a photo.
        assertEquals(3, copy.pages.items.size());
        assertEquals(photo, ((BitmapItem)copy.pages.getItem(0)).bitmapCache.path);
        // Only the path is stored, yet the bitmap is expected back, so loading reads the picture
        // again from that path.
        assertNotNull(((BitmapItem)copy.pages.getItem(0)).bitmapCache.bitmap);
        assertTrue(copy.pages.getItem(1).isEmpty());
        assertEquals("Hi", ((FrameCollageItem)copy.pages.getItem(2)).getText());
        assertEquals(0, copy.background.fill.mode);
        assertEquals(Color.RED, copy.background.fill.color);
        assertEquals(2, copy.background.glowMode);
        assertEquals(8, copy.cornerFactor);
        // (400 + 400) / 2 * 8 / 400 = 8 pixels.
        assertEquals(8f, copy.cornerRadius, 0.01f);
        assertNotNull(copy.background.cornerEffect);
    }

    @Test
    public void loadWithRatioGivesThePageThatAspectWithCellsInside()
    {
        // Example: a ratio of 1.5 on the 400 px template asks for 600 x 400. Fitting that into the
        // 400 x 400 screen scales it by 400/600, which gives 400 x 266.67, rounded to 267.
        assertTrue(editor.loadProject(TEMPLATE, 1.5f, false));
        // 600 x 400 asked, fitted into the 400 x 400 screen.
        assertEquals(400, editor.width);
        assertEquals(267, editor.height);
        RectF page = new RectF(0, 0, editor.width, editor.height);
        for (int i = 0; i < editor.pages.items.size(); i++)
            assertTrue(page.contains(editor.pages.getItem(i).clipRect));
        // The right cell begins at half of the 400 px width.
        assertEquals(200f, editor.pages.getItem(1).clipRect.left, 0.01f);
    }

    @Test
    public void projectSavedToFileLoadsBackFromItsPath() throws Exception
    {
        String path = new File(folder.getRoot(), "a.kdpr").getPath();
        assertTrue(editor.saveToFile(null, path));

        ProjectEditor copy = new ProjectEditor(RuntimeEnvironment.getApplication(), null);
        // The true flag comes back as modeFavorite, and the editor remembers the loaded path as
        // its file name.
        assertTrue(copy.loadFromFile(null, path, true));
        assertEquals(path, copy.fileName);
        assertTrue(copy.modeFavorite);
        // This test adds no text, so only the two cells are saved.
        assertEquals(2, copy.pages.items.size());
        assertEquals(photo, ((BitmapItem)copy.pages.getItem(0)).bitmapCache.path);
    }

    @Test
    public void saveImageWritesJpegOfTheAskedSizeAtTheSettingQualityAndPngByName()
    {
        String dir = folder.getRoot().getPath();
        // jpegQuality is read when the image is saved, so changing it between calls gives two
        // qualities of the same 300 x 200 render.
        AppSettings.jpegQuality = 10;
        assertTrue(editor.saveImage(dir, "low.jpg", 300, 200, false));
        AppSettings.jpegQuality = 95;
        assertTrue(editor.saveImage(dir, "high.jpg", 300, 200, false));
        // The format follows the file name: the .png name writes PNG even while a JPEG quality is
        // set.
        assertTrue(editor.saveImage(dir, "page.png", 300, 200, false));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which gives the type and size without decoding
        // any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dir + "/high.jpg", options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(300, options.outWidth);
        assertEquals(200, options.outHeight);
        // The noise from setUp makes the lower quality produce a clearly smaller file.
        assertTrue(new File(dir, "low.jpg").length() < new File(dir, "high.jpg").length());
        BitmapFactory.decodeFile(dir + "/page.png", options);
        assertEquals("image/png", options.outMimeType);
        // The editor got its pictures back after the full-size render.
        assertNotNull(((BitmapItem)editor.pages.getItem(0)).bitmapCache.bitmap);
    }

    @Test
    public void savePreviewWritesThePageFittedIntoThePreviewSize()
    {
        // A ratio of 2 makes the page twice as wide as it is high, so fitted into 100 x 100 it
        // becomes 100 x 50.
        assertTrue(editor.loadProject(TEMPLATE, 2f, true));
        String name = new File(folder.getRoot(), "a.kdpr.preview").getPath();
        assertTrue(editor.savePreview(null, name, 100, 100, true));
        Bitmap preview = BitmapFactory.decodeFile(name);
        assertEquals(100, preview.getWidth());
        assertEquals(50, preview.getHeight());
    }
}
