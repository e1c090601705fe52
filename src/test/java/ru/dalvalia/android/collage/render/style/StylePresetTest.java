package ru.dalvalia.android.collage.render.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.dalvalia.android.collage.render.FrameCollageItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StylePresetTest
{
    // The style screen's result travels as serialize(); a setPreset copy owns its colours.
    @Test
    public void presetSurvivesSerializeAndCopy()
    {
        StylePreset preset = new StylePreset();
        preset.setTypefaceName("Serif Bold");
        preset.borderWidth2 = 0;
        preset.shadowColor = 0x80FF0000;
        preset.fill.colors = new int[] { 1, 2, 3 };
        StylePreset loaded = new StylePreset();
        loaded.load(preset.serialize());
        assertEquals(preset, loaded);

        StylePreset copy = new StylePreset();
        copy.setPreset(preset);
        assertEquals(preset, copy);
        copy.fill.colors[0] = 5;
        assertNotEquals(preset, copy);
    }

    // The standard font (no name) stays standard, so the font spinner finds index 0.
    @Test
    public void standardFontLoadsAsNoName()
    {
        StylePreset loaded = new StylePreset();
        loaded.setTypefaceName("Serif");
        loaded.load(new StylePreset().serialize());
        assertNull(loaded.getTypefaceName());
    }

    // The gallery compares tags by identity and shows a sample word when no text is selected.
    @Test
    public void listKeepsItsPresetsAndDrawsThumbnails()
    {
        StylePresetList list = new StylePresetList(RuntimeEnvironment.getApplication());
        assertSame(list.get(0), list.get(0));
        FrameCollageItem item = new FrameCollageItem(null);
        item.setText("Hi\nthere");
        assertTrue(list.thumbnail(list.size() - 1, item).getWidth() > 0);
        assertTrue(list.thumbnail(0, null).getWidth() > 0);
    }
}
