/* Stand-in for the station framework: parses XML into XElems, with the JDK's parser. */
package javax.baja.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XParser
{
  public static XParser make(InputStream in) { return new XParser(in); }
  private XParser(InputStream in) { this.in = in; }

  /** The root element; close also closes the stream. */
  public XElem parse(boolean close) throws Exception
  {
    try
    {
      return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
    }
    finally
    {
      if (close) in.close();
    }
  }

  private static XElem convert(Element e)
  {
    XElem x = new XElem(e.getTagName());
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) x.setAttr(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
    NodeList kids = e.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++)
    {
      Node n = kids.item(i);
      if (n instanceof Element) x.addContent(convert((Element)n));
      else if (n.getNodeType() == Node.TEXT_NODE && !n.getNodeValue().isBlank()) x.addText(n.getNodeValue());
    }
    return x;
  }

  private final InputStream in;
}
