/* Stand-in for the station framework: a component, with dynamic slots, actions, topics, links and a life cycle. */
package javax.baja.sys;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;

public class BComponent extends BComplex
{
////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }
  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, null, cx); }

  /** A null name, or one ending in '?', is made unique with a number. */
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    Property p;
    synchronized (this)
    {
      if (name == null) name = "?";
      if (name.endsWith("?"))
      {
        String base = name.substring(0, name.length() - 1);
        if (base.isEmpty()) base = value.getType().getTypeName().toLowerCase();
        name = base;
        for (int i = 1; entries().containsKey(name); i++) name = base + i;
      }
      else if (entries().containsKey(name)) throw new IllegalArgumentException("Duplicate name " + name);
      // Neither isParentLegal nor isChildLegal is consulted before adding. The framework checks
      // both and refuses an illegal child.
      if (value instanceof BComplex && ((BComplex)value).parent != null) throw new IllegalStateException("Value already parented: " + name);
      p = addEntry(name, value, flags, facets == null ? BFacets.NULL : facets);
    }
    if (value instanceof BComponent) ((BComponent)value).mount(this, name);
    if (running && value instanceof BComponent) ((BComponent)value).startTree();
    added(p, cx);
    if (running && Sys.atSteadyState() && value instanceof BComponent) ((BComponent)value).steadyTree();
    return p;
  }

  /** A name that is not there removes nothing. */
  public void remove(String name)
  {
    Property p = getProperty(name);
    if (p != null) remove(p, null);
  }
  public void remove(Property p) { remove(p, null); }
  public void remove(BComplex child) { remove(child.getPropertyInParent(), null); }

  public void remove(Property p, Context cx)
  {
    Entry e = entry(p.getName());
    if (!e.slot.isDynamic()) throw new IllegalArgumentException("Cannot remove frozen slot " + p);
    if (e.value instanceof BComponent) ((BComponent)e.value).stopTree();
    synchronized (this) { entries().remove(p.getName()); }
    if (e.value instanceof BComponent) ((BComponent)e.value).unmount();
    if (e.value instanceof BComplex) ((BComplex)e.value).unparent();
    removed(p, e.value, cx);
  }

  /** Removes every dynamic property. */
  public void removeAll()
  {
    for (Entry e : entryList()) if (e.slot.isDynamic() && e.slot instanceof Property) remove((Property)e.slot, null);
  }

  public void rename(Property p, String newName) { rename(p, newName, null); }

  public void rename(Property p, String newName, Context cx)
  {
    // This stub renames frozen slots as well as dynamic ones and calls no renamed callback. The
    // framework renames only dynamic properties and then calls renamed.
    synchronized (this)
    {
      Entry e = entry(p.getName());
      if (entries().containsKey(newName)) throw new IllegalArgumentException("Duplicate name " + newName);
      Map<String, Entry> copy = new java.util.LinkedHashMap<>();
      for (Map.Entry<String, Entry> me : entries().entrySet()) copy.put(me.getKey().equals(p.getName()) ? newName : me.getKey(), me.getValue());
      entries().clear();
      entries().putAll(copy);
      e.slot.name = newName;
      if (e.value instanceof BComplex) ((BComplex)e.value).nameInParent = newName;
    }
  }

  /** The direct children that are instances of cls, as an array of that class. */
  public <T> T[] getChildren(Class<T> cls)
  {
    List<Object> list = new ArrayList<>();
    for (Entry e : entryList()) if (cls.isInstance(e.value)) list.add(e.value);
    return list.toArray((T[])Array.newInstance(cls, list.size()));
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public Action[] getActionsArray()
  {
    List<Action> list = new ArrayList<>();
    for (Entry e : entryList()) if (e.slot instanceof Action) list.add((Action)e.slot);
    return list.toArray(new Action[0]);
  }

  public BValue getActionParameterDefault(Action action) { return action.parameter == null ? null : action.parameter.newCopy(); }

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Calls the method do + ActionName, with the argument and then the context if it takes them. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    String n = action.getName();
    String m = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    for (Class c = getClass(); c != null; c = c.getSuperclass())
    {
      for (Method method : c.getDeclaredMethods())
      {
        if (!method.getName().equals(m)) continue;
        Class[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) args[i] = types[i] == Context.class ? cx : arg;
        try
        {
          method.setAccessible(true);
          return (BValue)method.invoke(this, args);
        }
        catch (InvocationTargetException e)
        {
          Throwable t = e.getCause();
          if (t instanceof RuntimeException) throw (RuntimeException)t;
          if (t instanceof Error) throw (Error)t;
          throw new BajaRuntimeException(t.toString(), t);
        }
        catch (IllegalAccessException e)
        {
          throw new BajaRuntimeException(e.toString(), e);
        }
      }
    }
    throw new BajaRuntimeException("No method " + m + " in " + getType());
  }

  /** Fires the topic: each link from it invokes its target action with the event. */
  public void fire(Topic topic, BValue event, Context cx)
  {
    for (Link l : linksFrom(topic)) l.pass(event);
  }

////////////////////////////////////////////////////////////////
// Links
////////////////////////////////////////////////////////////////

  /** Links source's sourceSlot to targetSlot here: a property's value is copied on every change; a topic invokes an action. */
  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { return linkTo(null, source, sourceSlot, targetSlot); }

  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    // The name is ignored, and no BLink property is added to this component. The link lives only
    // in these two lists, so it never appears among the target's properties, as it would in the
    // framework.
    Link l = new Link(source, sourceSlot.getName(), this, targetSlot.getName());
    synchronized (source) { source.outLinks.add(l); }
    synchronized (this) { inLinks.add(l); }
    if (running && sourceSlot instanceof Property) l.pass(source.get((Property)sourceSlot));
    return l.link;
  }

  public BLink[] getLinks(Slot targetSlot)
  {
    List<BLink> list = new ArrayList<>();
    synchronized (this) { for (Link l : inLinks) if (l.targetSlot.equals(targetSlot.getName())) list.add(l.link); }
    return list.toArray(new BLink[0]);
  }

  public boolean isLinkTarget(Slot slot) { return getLinks(slot).length > 0; }

  synchronized List<Link> linksFrom(Slot s)
  {
    List<Link> list = new ArrayList<>();
    for (Link l : outLinks) if (l.sourceSlot.equals(s.getName())) list.add(l);
    return list;
  }

  static final class Link
  {
    Link(BComponent source, String sourceSlot, BComponent target, String targetSlot)
    {
      this.source = source;
      this.sourceSlot = sourceSlot;
      this.target = target;
      this.targetSlot = targetSlot;
      this.link = new BLink(this);
    }

    void pass(BValue v)
    {
      Slot t = target.getSlot(targetSlot);
      if (t instanceof Action) target.invoke((Action)t, v, null);
      else if (t instanceof Property && v != null) target.set((Property)t, v.newCopy(true), null);
    }

    final BComponent source;
    final String sourceSlot;
    final BComponent target;
    final String targetSlot;
    final BLink link;
  }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property property, Context cx) {}
  public void added(Property property, Context cx) {}
  public void removed(Property property, BValue oldValue, Context cx) {}
  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isRunning() { return running; }

  void propertyChanged(Property p, Context cx)
  {
    changed(p, cx);
    if (running) for (Link l : linksFrom(p)) l.pass(get(p));
  }

  public void startTree()
  {
    if (running) return;
    running = true;
    try
    {
      started();
      if (this instanceof BIService)
      {
        Sys.serviceStarted((BIService)this);
        ((BIService)this).serviceStarted();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    for (BComponent c : getChildComponents()) c.startTree();
    for (Link l : inLinks) { Slot s = l.source.getSlot(l.sourceSlot); if (s instanceof Property) l.pass(l.source.get((Property)s)); }
  }

  void steadyTree()
  {
    try { atSteadyState(); } catch (Exception e) { e.printStackTrace(); }
    for (BComponent c : getChildComponents()) c.steadyTree();
  }

  public void stopTree()
  {
    if (!running) return;
    for (BComponent c : getChildComponents()) c.stopTree();
    running = false;
    try
    {
      if (this instanceof BIService)
      {
        Sys.serviceStopped((BIService)this);
        ((BIService)this).serviceStopped();
      }
      stopped();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /** Gives this component, and the components below it, a handle in the station. */
  void mount(BComponent parent, String name)
  {
    synchronized (handles)
    {
      if (handle == null) handle = Integer.toHexString(++nextHandle);
      handles.put(handle, this);
    }
    for (BComponent c : getChildComponents()) c.mount(this, c.getName());
  }

  void unmount()
  {
    for (BComponent c : getChildComponents()) c.unmount();
    synchronized (handles) { handles.remove(handle); }
  }

  /** The mounted component with this handle, or null. */
  public static BComponent lookupHandle(String handle)
  {
    synchronized (handles) { return handles.get(handle); }
  }

  /** Station components are all loaded already: a lease has nothing to do. */
  public void lease() {}
  public void lease(int depth) {}
  public void lease(int depth, long time) {}

////////////////////////////////////////////////////////////////
// Naming
////////////////////////////////////////////////////////////////

  public String getHandle() { return handle; }
  public String toPathString() { return getSlotPath(); }
  public BOrd getHandleOrd() { return BOrd.make("h:" + handle); }

  public String getSlotPath()
  {
    if (parent == null) return "/";
    BComplex p = parent;
    String path = nameInParent;
    for (; p != null && p.parent != null; p = p.parent) path = p.nameInParent + "/" + path;
    return "/" + path;
  }

  public BOrd getSlotPathOrd() { return BOrd.make("slot:" + getSlotPath()); }
  public BOrd getAbsoluteOrd() { return BOrd.make("station:|slot:" + getSlotPath()); }
  public BOrd getNavOrd() { return getAbsoluteOrd(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponent.class);

  private final List<Link> outLinks = new ArrayList<>();
  private final List<Link> inLinks = new ArrayList<>();
  private volatile boolean running;
  private String handle;

  private static final Map<String, BComponent> handles = new HashMap<>();
  private static int nextHandle;
}
