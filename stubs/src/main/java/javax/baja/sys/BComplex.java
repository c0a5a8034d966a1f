/* Stand-in for the station framework: a value made of named properties (frozen ones from the type, dynamic ones added). */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public abstract class BComplex extends BValue
{
////////////////////////////////////////////////////////////////
// Slot declaration
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(null, flags, def, facets, caller()); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets, caller()); }
  protected static Action newAction(int flags, BValue parameter, BFacets facets) { return new Action(flags, parameter, facets, caller()); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, facets, caller()); }

  private static Class caller()
  {
    return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(s ->
      s.map(StackWalker.StackFrame::getDeclaringClass).filter(c -> c != BComplex.class && c != BComponent.class)
       .findFirst().orElse(null));
  }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  static final class Entry
  {
    Entry(Slot slot, BValue value, int flags, BFacets facets)
    {
      this.slot = slot;
      this.value = value;
      this.flags = flags;
      this.facets = facets;
    }
    Slot slot;
    BValue value;
    int flags;
    BFacets facets;
  }

  synchronized Map<String, Entry> entries()
  {
    if (entries == null)
    {
      Map<String, Entry> map = new LinkedHashMap<>();
      for (Slot s : getType().slots())
      {
        BValue v = null;
        if (s instanceof Property)
        {
          v = ((Property)s).def.newCopy(true);
          if (v instanceof BComplex) ((BComplex)v).parentTo(this, s.name);
        }
        map.put(s.name, new Entry(s, v, s.flags, s.facets));
      }
      entries = Collections.synchronizedMap(map);
    }
    return entries;
  }

  Entry entry(String name)
  {
    Entry e = entries().get(name);
    if (e == null) throw new IllegalArgumentException("No slot " + name + " in " + getType());
    return e;
  }

  List<Entry> entryList()
  {
    Map<String, Entry> map = entries();
    synchronized (map) { return new ArrayList<>(map.values()); }
  }

  public Slot getSlot(String name)
  {
    Entry e = entries().get(name);
    return e == null ? null : e.slot;
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property)s : null;
  }

  public Property[] getPropertiesArray()
  {
    List<Property> list = new ArrayList<>();
    for (Entry e : entryList()) if (e.slot instanceof Property) list.add((Property)e.slot);
    return list.toArray(new Property[0]);
  }

  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, getPropertiesArray()); }

  public int getFlags(Slot slot) { return entry(slot.getName()).flags; }
  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }
  /**
   * Here the context is ignored and no callback runs. On a component, the framework also reports
   * the change through flagsChanged.
   */
  public void setFlags(Slot slot, int flags, Context cx) { entry(slot.getName()).flags = flags; }
  public BFacets getSlotFacets(Slot slot) { return entry(slot.getName()).facets; }

////////////////////////////////////////////////////////////////
// Get and set
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { return entry(p.getName()).value; }
  public BValue get(String name)
  {
    Entry e = entries().get(name);
    return e == null ? null : e.value;
  }

  public void set(String name, BValue v) { set(name, v, null); }
  public void set(String name, BValue v, Context cx) { set(getProperty(name), v, cx); }
  public void set(Property p, BValue v) { set(p, v, null); }

  public void set(Property p, BValue v, Context cx)
  {
    Entry e = entry(p.getName());
    BValue old = e.value;
    if (old == v) return;
    if (v instanceof BComplex && ((BComplex)v).parent != null) throw new IllegalStateException("Value already parented: " + v);
    e.value = v;
    if (old instanceof BComplex) ((BComplex)old).unparent();
    if (v instanceof BComplex) ((BComplex)v).parentTo(this, p.getName());
    if (old instanceof BComponent) ((BComponent)old).stopTree();
    if (v instanceof BComponent && this instanceof BComponent && ((BComponent)this).isRunning())
    {
      ((BComponent)v).mount((BComponent)this, p.getName());
      ((BComponent)v).startTree();
    }
    propertyChanged((Property)e.slot, cx);
  }

  /** A change to a struct's property is a change of the property that holds the struct. */
  void propertyChanged(Property p, Context cx)
  {
    if (parent != null) parent.propertyChanged(parent.getProperty(nameInParent), cx);
  }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BNumber)get(p)).getInt(); }
  public long getLong(Property p) { return ((BNumber)get(p)).getLong(); }
  public float getFloat(Property p) { return ((BNumber)get(p)).getFloat(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public String getString(Property p) { return ((BString)get(p)).getString(); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }
  public String getName() { return nameInParent; }
  public Property getPropertyInParent() { return parent == null ? null : parent.getProperty(nameInParent); }

  public String getDisplayName(Context cx)
  {
    return nameInParent == null ? getType().getTypeName() : javax.baja.naming.SlotPath.unescape(nameInParent);
  }

  void parentTo(BComplex parent, String name)
  {
    this.parent = parent;
    this.nameInParent = name;
  }

  void unparent()
  {
    parent = null;
    nameInParent = null;
  }

////////////////////////////////////////////////////////////////
// Copy
////////////////////////////////////////////////////////////////

  /** A deep copy: frozen and dynamic properties (with their flags and facets), no parent. */
  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    for (Entry e : entryList())
    {
      if (!(e.slot instanceof Property)) continue;
      BValue v = e.value == null ? null : e.value.newCopy(exact);
      Entry c = copy.entries().get(e.slot.getName());
      if (c == null) copy.addEntry(e.slot.getName(), v, e.flags, e.facets);
      else
      {
        if (c.value instanceof BComplex) ((BComplex)c.value).unparent();
        c.value = v;
        c.flags = e.flags;
        if (v instanceof BComplex) ((BComplex)v).parentTo(copy, e.slot.getName());
      }
    }
    return copy;
  }

  synchronized Property addEntry(String name, BValue v, int flags, BFacets facets)
  {
    Property p = new Property(name, flags, v, facets, null);
    entries().put(name, new Entry(p, v, flags, p.facets));
    if (v instanceof BComplex) ((BComplex)v).parentTo(this, name);
    return p;
  }

  public String toString(Context cx) { return getType().getTypeName(); }
  public String toString() { return toString(null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComplex.class);

  private Map<String, Entry> entries;
  BComplex parent;
  String nameInParent;
}
