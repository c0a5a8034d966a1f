/* Stand-in for the station framework: a property slot with a default value. */
package javax.baja.sys;

public final class Property extends Slot
{
  Property(String name, int flags, BValue def, BFacets facets, Class declarer)
  {
    super(flags, facets, declarer);
    this.name = name;
    this.def = def;
  }

  public BValue getDefaultValue() { return def; }
  public Type getType() { return def.getType(); }

  final BValue def;
}
