/*
 * Holds the look of a text or stamp item and copies, compares and serializes it through one XML
 * layout. saveState writes a flat set of named children plus a Fill child handled by GradientFill,
 * and loadState reads them back. setPreset, load and serialize are all round trips through that
 * pair, so a new field has to go into saveState, loadState and equals together, or copies and
 * comparisons will lose it.
 */
package ru.dalvalia.android.collage.render.style;

import android.graphics.Color;
import android.text.TextUtils;

import ru.dalvalia.android.utils.Utils;
import ru.dalvalia.java.xml.ElementXML;
import ru.dalvalia.java.xml.SimpleXML;

/**
 * Style of a text or stamp item: font, fill, two strokes and a shadow. Widths are fractions of the
 * glyph height; stroke 2 lies outside stroke 1, so 0.16 and 0.16 on 100 px give 16 and 32 px.
 */
public class StylePreset
{
    public GradientFill fill;
    public int borderColor1 = Color.RED;
    public float borderWidth1 = 0.16f;
    public int borderColor2 = Color.BLACK;
    public float borderWidth2 = 0.16f;
    public int shadowColor = Color.BLACK;
    public float shadowSize = 0.1f;
    private String typefaceName; // null - the standard font

    public StylePreset()
    {
        // A bare GradientFill starts as a plain colour; the preset switches it to the vertical
        // gradient, mode 1, with GradientFill's default two colours.
        fill = new GradientFill();
        fill.mode = 1;
    }

    public String getTypefaceName()
    {
        return typefaceName;
    }

    public void setTypefaceName(String name)
    {
        typefaceName = name;
    }

    public void setPreset(StylePreset preset)
    {
        // Copies by writing preset into a detached node and reading it back. This instance
        // therefore gets a new colour array and a new PhotoItem loaded from preset's saved image,
        // instead of sharing preset's objects.
        ElementXML node = new ElementXML(null, null);
        preset.saveState(node);
        loadState(node);
    }

    public void load(String data)
    {
        // The string must hold every element saveState writes except Font, since loadState reads
        // each of the others without a check.
        SimpleXML xml = new SimpleXML();
        xml.loadFromString(data);
        loadState(xml.root);
    }

    public String serialize()
    {
        SimpleXML xml = new SimpleXML();
        saveState(xml.root);
        return xml.saveToString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof StylePreset))
            return false;
        StylePreset p = (StylePreset)o;
        // Floats are compared with ==, which still matches after a save and load because
        // Float.toString and Float.parseFloat round-trip a float exactly. TextUtils.equals counts
        // two nulls as equal, so two presets with the standard font match. The fill's image is
        // compared by resource id and path, not by its bitmap.
        return TextUtils.equals(typefaceName, p.typefaceName) && borderColor1 == p.borderColor1 && borderWidth1 == p.borderWidth1
                && borderColor2 == p.borderColor2 && borderWidth2 == p.borderWidth2 && shadowColor == p.shadowColor && shadowSize == p.shadowSize
                && fill.mode == p.fill.mode && fill.color == p.fill.color && Utils.equalsInts(fill.colors, p.fill.colors)
                && fill.image.resourceId == p.fill.image.resourceId && TextUtils.equals(fill.image.path, p.fill.image.path);
    }

    public void saveState(ElementXML node)
    {
        // The font is written only when set, so the standard font loads back as null.
        if (typefaceName != null)
            node.addElement("Font").text = typefaceName;
        node.addElement("S1C").text = Integer.toString(borderColor1);
        node.addElement("S1W").text = Float.toString(borderWidth1);
        node.addElement("S2C").text = Integer.toString(borderColor2);
        node.addElement("S2W").text = Float.toString(borderWidth2);
        node.addElement("ShC").text = Integer.toString(shadowColor);
        node.addElement("ShS").text = Float.toString(shadowSize);
        fill.saveState(node.addElement("Fill"));
    }

    public void loadState(ElementXML node)
    {
        // Only Font may be absent, meaning the standard font; every other element below is
        // required.
        ElementXML font = node.findElementByName("Font");
        typefaceName = font != null ? font.text : null;
        borderColor1 = Integer.parseInt(node.findElementByName("S1C").text);
        borderWidth1 = Float.parseFloat(node.findElementByName("S1W").text);
        borderColor2 = Integer.parseInt(node.findElementByName("S2C").text);
        borderWidth2 = Float.parseFloat(node.findElementByName("S2W").text);
        shadowColor = Integer.parseInt(node.findElementByName("ShC").text);
        shadowSize = Float.parseFloat(node.findElementByName("ShS").text);
        // GradientFill.loadState recycles the fill's current bitmap and replaces its image with a
        // new PhotoItem.
        fill.loadState(node.findElementByName("Fill"));
    }
}
