/*
 * Holds a tree of named elements, each with optional text and an ordered array of children linked
 * back to their parent, and converts it to and from a minimal tag-only markup. Parsing recurses
 * through loadFromString. Each call reads one tag and its text, then one child per nested opening
 * tag. Saving writes tags back in the same nesting, escaping only '&' and '<'.
 */
package ru.dalvalia.java.xml;

import java.util.Vector;

public class ElementXML
{
  public String name;
  public String text = null;
  public ElementXML parent;
  /**
   * Kept in insertion order; addElement replaces the array with one exactly one slot longer.
   */
  public ElementXML[] childs = new ElementXML[0];

  public ElementXML(String name, ElementXML parent)
  {
    this.name = name;
    this.parent = parent;
  }

  public ElementXML addElement(String name)
  {
    ElementXML[] oldchilds = childs;
    childs = new ElementXML[childs.length + 1];
    System.arraycopy(oldchilds, 0, childs, 0, oldchilds.length);
    return (childs[childs.length - 1] = new ElementXML(name, this));
  }

  /**
   * Searches direct children only and returns the first match; a null name or no match gives null.
   */
  public ElementXML findElementByName(String name)
  {
    if (name != null)
    {
      for (int i = 0; i < childs.length; i++)
        if (name.equals(childs[i].name))
          return childs[i];
    }
    return null;
  }

  public ElementXML getOrCreateChild(String name)
  {
    ElementXML child = findElementByName(name);
    return child != null ? child : addElement(name);
  }

  /**
   * Recursively empties every descendant before dropping the references.
   */
  public void clear()
  {
    name = null;
    text = null;
    parent = null;
    for (int i = 0; i < childs.length; i++)
    {
      childs[i].clear();
      childs[i] = null;
    }
    childs = new ElementXML[0];
  }

  /**
   * Returns null instead of an empty array when nothing matches.
   */
  public ElementXML[] findElementsByName(String name)
  {
    if (name != null)
    {
      Vector<ElementXML> result = new Vector<ElementXML>();
      for (int i = 0; i < childs.length; i++)
        if (name.equals(childs[i].name))
          result.add(childs[i]);
      if (result.size() > 0)
      {
        ElementXML[] xml = new ElementXML[result.size()];
        System.arraycopy(result.toArray(), 0, xml, 0, xml.length);
        return xml;
      }
    }
    return null;
  }

  // Parses the element whose tag starts at or after fromPos, adding child
  // elements recursively; returns the position of the next '<' or -1.
  public int loadFromString(String xml, int fromPos)
  {
    int pos1, pos2;
    pos1 = xml.indexOf('<', fromPos);
    if (pos1 != -1)
    {
      pos2 = xml.indexOf('>', pos1);
      if (pos2 != -1)
      {
        // Everything between the brackets becomes the name, so any attributes end up inside it.
        name = xml.substring(pos1 + 1, pos2).trim();
        pos1 = xml.indexOf('<', pos2);
        if (pos1 != -1)
        {
          // Unescaping &lt; before &amp; inverts saveToBuffer: text "<&" is saved as "&lt;&amp;"
          // and reads back as "<&".
          text = xml.substring(pos2 + 1, pos1).trim().replace("&lt;", "<").replace("&amp;", "&");
          int len = xml.length();
          // Each '<' not followed by '/' starts a child, and the recursive call returns the '<'
          // after that child's closing tag.
          while (pos1 + 1 < len && xml.charAt(pos1 + 1) != '/')
          {
            pos1 = addElement(null).loadFromString(xml, pos1);
            if (pos1 == -1)
              break;
          }
          if (pos1 != -1 && pos1 + 1 < len && xml.charAt(pos1 + 1) == '/')
          {
            pos2 = xml.indexOf('>', pos1);
            // A mismatched closing tag is not consumed, so pos1 stays on it and is returned.
            if (pos2 != -1 && name.equals(xml.substring(pos1 + 2, pos2).trim()))
            {
              pos1 = xml.indexOf('<', pos2);
            }
          }
        }
      }
      else
        pos1 = -1;
    }
    return pos1;
  }

  public void saveToBuffer(StringBuffer buffer)
  {
    buffer.append('<');
    // A null name still writes empty tags "<>" and "</>".
    if (name != null)
      buffer.append(name);
    buffer.append('>');
    if (text != null)
      buffer.append(text.replace("&", "&amp;").replace("<", "&lt;"));
    for (int i = 0; i < childs.length; i++)
      childs[i].saveToBuffer(buffer);
    buffer.append('<');
    buffer.append('/');
    if (name != null)
      buffer.append(name);
    buffer.append('>');
  }
}
