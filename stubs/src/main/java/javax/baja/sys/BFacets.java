/* Stand-in for the station framework: an immutable set of named values that describe how to show a value. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.units.BUnit;

public final class BFacets extends BSimple implements Context
{
  public static final String PRECISION = "precision";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

  public static BFacets make(String key, BObject value) { return make(NULL, key, value); }
  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }

  public static BFacets make(BFacets base, String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<>(base.map);
    m.put(key, value);
    return new BFacets(m);
  }

  public static BFacets makeNumeric(int precision) { return make(PRECISION, BInteger.make(precision)); }

  public static BFacets makeNumeric(BUnit unit, int precision, double min, double max)
  {
    BFacets f = make(makeNumeric(precision), "min", BDouble.make(min));
    f = make(f, "max", BDouble.make(max));
    return unit == null ? f : make(f, "units", unit);
  }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public BObject get(String key) { return map.get(key); }
  public BObject get(String key, BObject def) { return map.getOrDefault(key, def); }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public boolean isNull() { return map.isEmpty(); }
  public BFacets getFacets() { return this; }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  public int hashCode() { return map.hashCode(); }

  /** key=type:value entries joined by '|'. */
  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (b.length() > 0) b.append('|');
      BObject v = e.getValue();
      // Each value is prefixed here by its full type spec, such as baja:Integer; the framework's
      // own facet strings use short type codes instead, as in s:On or i:2.
      b.append(e.getKey()).append('=').append(v.getType().getTypeSpec()).append(':');
      try { b.append(((BSimple)v).encodeToString()); } catch (java.io.IOException x) { throw new BajaRuntimeException(x.toString()); }
    }
    return b.toString();
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (!s.isEmpty()) for (String e : s.split("\\|"))
    {
      int eq = e.indexOf('='), c = e.indexOf(':', e.indexOf(':', eq) + 1);
      BSimple proto = (BSimple)Sys.getType(e.substring(eq + 1, c)).getInstance();
      m.put(e.substring(0, eq), proto.decodeFromString(e.substring(c + 1)));
    }
    return new BFacets(m);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);

  private final Map<String, BObject> map;
}
