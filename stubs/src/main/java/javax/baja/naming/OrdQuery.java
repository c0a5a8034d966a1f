/* Stand-in for the station framework: one "scheme:body" part of an ord. */
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

public class OrdQuery
{
  static OrdQuery[] parse(String ord)
  {
    List<OrdQuery> list = new ArrayList<>();
    for (String part : ord.split("\\|"))
    {
      String p = part.trim();
      int c = p.indexOf(':');
      if (c <= 0) throw new SyntaxException("Invalid ord query: " + p);
      list.add(new OrdQuery(p.substring(0, c), p.substring(c + 1)));
    }
    return list.toArray(new OrdQuery[0]);
  }

  public OrdQuery(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public String toString() { return scheme + ":" + body; }

  private final String scheme;
  private final String body;
}
