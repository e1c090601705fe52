/*
 * Wraps a single root element: loading clears the whole tree and then parses, and saving
 * serializes it.
 */
package ru.dalvalia.java.xml;

public class SimpleXML
{
  public ElementXML root = new ElementXML(null, null);

  public void loadFromString(String xml)
  {
    // Null or empty input leaves the current tree unchanged.
    if (xml != null && xml.length() > 0)
    {
      root.clear();
      root.loadFromString(xml, 0);
    }
  }

  public String saveToString()
  {
    StringBuffer buffer = new StringBuffer();
    root.saveToBuffer(buffer);
    return buffer.toString();
  }
}
