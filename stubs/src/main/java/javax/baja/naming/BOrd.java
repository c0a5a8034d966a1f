/* Stand-in for the station framework: an object resolution descriptor, queries such as "station:|slot:/a/b" joined by '|'. */
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.BSimple;

public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s) { return s == null || s.isEmpty() || s.equals("null") ? NULL : new BOrd(s); }
  public static BOrd make(BOrd base, String child) { return base.isNull() ? make(child) : make(base.s + "|" + child); }
  public static BOrd make(BOrd base, BOrd child) { return make(base, child.s); }
  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL; }
  public OrdQuery[] parse() { return OrdQuery.parse(s); }

  public BObject get() { return resolve(null, null).get(); }
  public BObject get(BObject base) { return resolve(base, null).get(); }
  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }
  public OrdTarget resolve() { return resolve(null, null); }
  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  /** Resolves each query in turn, the first against base (or the station when base is null). */
  public OrdTarget resolve(BObject base, Context cx)
  {
    if (isNull()) throw new UnresolvedException("null ord");
    OrdTarget t = new OrdTarget(null, base != null ? base : Sys.getStation());
    for (OrdQuery q : parse()) t = BOrdScheme.lookup(q.getScheme()).resolve(t, q);
    return t;
  }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return s; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String s;
}
