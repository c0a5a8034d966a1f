/* Stand-in for the station framework: a named member (property or action) of a complex type. */
package javax.baja.sys;

public abstract class Slot
{
  Slot(int flags, BFacets facets, Class declarer)
  {
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.declarer = declarer;
  }

  public String getName()
  {
    if (name == null && declarer != null) Type.bindNames(declarer);
    return name;
  }
  public String getDefaultDisplayName(Context cx) { return TextUtilHolder.toFriendly(getName()); }
  public int getDefaultFlags() { return flags; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isDynamic() { return declarer == null; }
  public String toString() { return getName(); }

  String name;
  final int flags;
  final BFacets facets;
  final Class declarer;

  static final class TextUtilHolder
  {
    static String toFriendly(String s) { return javax.baja.util.TextUtil.toFriendly(s); }
  }
}
