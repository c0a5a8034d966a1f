/* Stand-in for the station framework: the "module:Name" of a type. */
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("null");
  public static final BTypeSpec DEFAULT = NULL;

  public static BTypeSpec make(String module, String name) { return new BTypeSpec(module + ":" + name); }
  public static BTypeSpec make(Type t) { return new BTypeSpec(t.toString()); }
  public static BTypeSpec make(String spec) { return new BTypeSpec(spec); }
  private BTypeSpec(String spec) { this.spec = spec; }

  public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }
  public int hashCode() { return spec.hashCode(); }
  public String encodeToString() { return spec; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return spec; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String spec;
}
