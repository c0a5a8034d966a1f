/* Stand-in for the station framework: an ord scheme; the built-in ones and those a module.xml registers. */
package javax.baja.naming;

import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.baja.file.BFile;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BOrdScheme extends BObject
{
  protected BOrdScheme(String id) { this.id = id; }

  public String getId() { return id; }

  public abstract OrdTarget resolve(OrdTarget base, OrdQuery query) throws SyntaxException, UnresolvedException;

  static BOrdScheme lookup(String id)
  {
    switch (id)
    {
      case "station": case "local": return BUILT_IN;
      case "slot": case "h": case "file": case "module": case "view": return BUILT_IN;
    }
    String spec = BModule.ordSchemeType(id);
    if (spec == null) throw new UnresolvedException("Unknown ord scheme " + id);
    try
    {
      return (BOrdScheme)Sys.getType(spec).getJavaClass().getField("INSTANCE").get(null);
    }
    catch (ReflectiveOperationException e)
    {
      throw new UnresolvedException("Ord scheme " + id + " has no INSTANCE");
    }
  }

  private static final BOrdScheme BUILT_IN = new BOrdScheme("built-in")
  {
    public OrdTarget resolve(OrdTarget base, OrdQuery q)
    {
      String body = q.getBody();
      switch (q.getScheme())
      {
        // Here local: gives the station; the framework resolves local: to the host, and station:
        // is reached from there.
        case "station": case "local": return new OrdTarget(base, Sys.getStation());
        case "view": return base;
        case "h":
          BComponent c = BComponent.lookupHandle(body);
          if (c == null) throw new UnresolvedException("h:" + body);
          return new OrdTarget(base, c);
        case "file":
          // This stub takes only "!" paths, under the station home; the framework reads "!" as the
          // install home and also takes forms such as "^".
          if (!body.startsWith("!")) throw new UnresolvedException("file:" + body);
          return new OrdTarget(base, new BFile(new File(Sys.getStationHome(), body.substring(1))));
        case "module":
          String path = body.replaceFirst("^//[^/]*/", "");
          URL url = BOrdScheme.class.getClassLoader().getResource(path);
          if (url == null) throw new UnresolvedException("module:" + body);
          return new OrdTarget(base, new BFile(url, path));
        default: return slot(base, body);
      }
    }
  };

  /** A slot path: absolute from the station (leading '/'), else relative to the base; ".." goes up. */
  static OrdTarget slot(OrdTarget base, String body)
  {
    BObject cur = body.startsWith("/") ? Sys.getStation() : base.get();
    Slot slot = null;
    for (String name : body.split("/"))
    {
      if (name.isEmpty()) continue;
      if (slot instanceof Action || !(cur instanceof BComplex)) throw new UnresolvedException("slot:" + body);
      BComplex c = (BComplex)cur;
      if (name.equals("..")) { cur = c.getParent(); slot = null; continue; }
      Slot s = c.getSlot(name);
      if (s == null) throw new UnresolvedException("slot:" + body);
      if (!(s instanceof Action)) cur = c.get(name);
      slot = s;
    }
    return new OrdTarget(base, cur, slot);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdScheme.class);

  private final String id;
}
