/* Stand-in for the station framework: the values of a frozen enum class. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange extends BSimple
{
  static synchronized BEnumRange of(Class cls)
  {
    BEnumRange r = ranges.get(cls);
    if (r != null) return r;
    r = new BEnumRange();
    for (Field f : cls.getFields())
    {
      try
      {
        if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls && !f.getName().equals("DEFAULT") && f.get(null) != null)
          r.byTag.put(f.getName(), (BFrozenEnum)f.get(null));
      }
      catch (IllegalAccessException e) {}
    }
    ranges.put(cls, r);
    return r;
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  public BEnum get(int ordinal, boolean strict)
  {
    for (BFrozenEnum e : byTag.values()) if (e.getOrdinal() == ordinal) return e;
    if (strict) throw new IllegalArgumentException("No ordinal " + ordinal);
    return null;
  }

  public BEnum get(String tag)
  {
    BEnum e = byTag.get(tag);
    if (e == null) throw new IllegalArgumentException("No tag " + tag);
    return e;
  }

  public String getTag(int ordinal)
  {
    for (Map.Entry<String, BFrozenEnum> e : byTag.entrySet()) if (e.getValue().getOrdinal() == ordinal) return e.getKey();
    return String.valueOf(ordinal);
  }

  public String encodeToString() { return String.join(",", byTag.keySet()); }
  /**
   * This stub ignores s and returns this same range, while the framework's class parses the string
   * into a new range.
   */
  public BObject decodeFromString(String s) { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  private final Map<String, BFrozenEnum> byTag = new LinkedHashMap<>();
  private static final Map<Class, BEnumRange> ranges = new HashMap<>();
}
