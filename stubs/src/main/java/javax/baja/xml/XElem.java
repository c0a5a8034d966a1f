/* Stand-in for the station framework: an XML element with attributes, child elements and text. */
package javax.baja.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XElem
{
  public XElem(String name) { this.name = name; }

  public String name() { return name; }
  public String get(String attr, String def) { return attrs.getOrDefault(attr, def); }
  public void setAttr(String attr, String value) { attrs.put(attr, value); }
  public void defineNs(String prefix, String uri) { attrs.put("xmlns:" + prefix, uri); }
  public void addContent(XElem child) { content.add(child); }
  public void addText(String text) { content.add(text); }

  public XElem[] elems()
  {
    List<XElem> list = new ArrayList<>();
    for (Object o : content) if (o instanceof XElem) list.add((XElem)o);
    return list.toArray(new XElem[0]);
  }

  public XElem elem(String name)
  {
    for (XElem e : elems()) if (e.name.equals(name)) return e;
    return null;
  }

  /** The text of this element. */
  public String string()
  {
    StringBuilder b = new StringBuilder();
    for (Object o : content) if (o instanceof String) b.append(o);
    return b.toString();
  }

  public void write(XWriter w)
  {
    w.w("<").w(name);
    for (Map.Entry<String, String> a : attrs.entrySet()) w.w(" ").w(a.getKey()).w("=\"").escape(a.getValue()).w("\"");
    if (content.isEmpty()) { w.w("/>\n"); return; }
    w.w(">");
    if (elems().length > 0) w.w("\n");
    for (Object o : content)
    {
      if (o instanceof XElem) ((XElem)o).write(w);
      else w.escape((String)o);
    }
    w.w("</").w(name).w(">\n");
  }

  private final String name;
  private final Map<String, String> attrs = new LinkedHashMap<>();
  private final List<Object> content = new ArrayList<>();
}
