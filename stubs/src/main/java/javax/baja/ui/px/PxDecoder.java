/* Stand-in for the station framework: builds the widget tree of a px file. */
package javax.baja.ui.px;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A px file here is plain XML of the stand-in's own:
 * <pre>
 * &lt;baja:GridPane columnCount="2"&gt;
 *   &lt;baja:Label text="Tenant"/&gt;
 *   &lt;baja:Label&gt;&lt;baja:Binding ord="slot:tenantName" prop="text"/&gt;&lt;/baja:Label&gt;
 *   &lt;csi3tenant:MeterList name="meters"/&gt;
 * &lt;/baja:GridPane&gt;
 * </pre>
 * - The root element is the root widget. Each element is named by the type spec of a component.
 * - Attribute "name" is its slot name in the parent element (left out: a generated one); a name of a frozen property of
 *   the parent sets that property. Each other attribute sets the property of that name, decoded from the text by the
 *   property's current value (e.g. text="Hi", visible="false", ord="slot:Invoice", halign="center").
 * - Child elements are child components, in order: widgets, and bindings (BBinding) that, when started, set a
 *   property (prop, default "text") of their parent widget to the value their "slot:" ord names: relative to the
 *   component the enclosing view is showing, or to the document's base ord outside any view.
 * - Write ords relative to the component whose view the file is. The module's list widgets rewrite their rows' px
 *   files line by line, prefixing relative "slot:" ords.
 */
public class PxDecoder
{
  public PxDecoder(BOrd base, InputStream in)
  {
    this.base = base;
    this.in = in;
  }

  public BWidget decodeDocument() throws Exception
  {
    try (InputStream s = in)
    {
      return (BWidget)decode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(s).getDocumentElement());
    }
  }

  private BComponent decode(Element e) throws Exception
  {
    BComponent c = (BComponent)Sys.getType(e.getTagName()).getInstance();
    if (c instanceof BBinding) ((BBinding)c).base = base;
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++)
    {
      Attr a = (Attr)attrs.item(i);
      if (a.getName().equals("name")) continue;
      Property p = c.getProperty(a.getName());
      if (p == null) throw new IOException("No property " + a.getName() + " in " + c.getType());
      c.set(p, (BValue)((BSimple)c.get(p)).decodeFromString(a.getValue()));
    }
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element)) continue;
      Element k = (Element)n;
      String name = k.hasAttribute("name") ? k.getAttribute("name") : null;
      BComponent kid = decode(k);
      if (name != null && c.getProperty(name) != null && !c.getProperty(name).isDynamic()) c.set(name, kid);
      else c.add(name, kid);
    }
    return c;
  }

  private final BOrd base;
  private final InputStream in;
}
