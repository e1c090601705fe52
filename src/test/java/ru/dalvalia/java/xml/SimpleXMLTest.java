package ru.dalvalia.java.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SimpleXMLTest
{
  // A project-like tree: nested children with text read back the same.
  @Test
  public void nestedTreeReadsBack()
  {
    SimpleXML xml = new SimpleXML();
    ElementXML item = xml.root.addElement("Item");
    item.addElement("Path").text = "/sdcard/a.jpg";
    item.addElement("Text").text = "I <3 you &lt; me"; // a text item's own words
    item.addElement("Fill").addElement("Glow").text = "2";
    xml.root.addElement("Item").addElement("Res").text = "pattern_01";

    SimpleXML read = new SimpleXML();
    read.loadFromString(xml.saveToString());

    ElementXML[] items = read.root.findElementsByName("Item");
    assertEquals(2, items.length);
    assertEquals("/sdcard/a.jpg", items[0].findElementByName("Path").text);
    assertEquals("I <3 you &lt; me", items[0].findElementByName("Text").text);
    assertEquals("2", items[0].findElementByName("Fill").findElementByName("Glow").text);
    assertEquals("pattern_01", items[1].findElementByName("Res").text);
    assertNull(items[1].findElementByName("Path"));
    assertEquals(xml.saveToString(), read.saveToString());
  }

  // BackgroundPanel: the background is written straight into a fresh root, kept as a string and
  // loaded into another; a photo fill's unset Res (null) must come back empty, not as "null".
  @Test
  public void backgroundSnapshotRoundTrip()
  {
    SimpleXML edits = new SimpleXML();
    edits.root.addElement("T").text = "4";
    ElementXML tex = edits.root.addElement("Tex");
    tex.getOrCreateChild("Path").text = "/sdcard/b.jpg";
    tex.getOrCreateChild("Res").text = null;
    String popupValue = edits.saveToString();

    SimpleXML pending = new SimpleXML();
    pending.loadFromString(popupValue);
    assertEquals(2, pending.root.childs.length);
    assertEquals("4", pending.root.findElementByName("T").text);
    tex = pending.root.findElementByName("Tex");
    assertEquals("/sdcard/b.jpg", tex.findElementByName("Path").text);
    assertEquals("", tex.findElementByName("Res").text);
  }

  // A file cut off inside its last tag loads what came before and ends, without hanging or throwing.
  @Test(timeout = 10000)
  public void truncatedInputEnds()
  {
    SimpleXML read = new SimpleXML();
    read.loadFromString("<><Settings><PageW>640</PageW><PageH");
    assertEquals("640", read.root.findElementByName("Settings").findElementByName("PageW").text);
    read.loadFromString("<><Settings><PageW>640</PageW><");
    assertEquals("640", read.root.findElementByName("Settings").findElementByName("PageW").text);
  }
}
