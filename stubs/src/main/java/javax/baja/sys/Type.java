/* Stand-in for the station framework: the runtime type of a class, with its frozen slots. */
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.util.BTypeSpec;

public final class Type
{
  static synchronized Type load(Class cls)
  {
    Type t = byClass.get(cls);
    if (t == null)
    {
      String[] spec = BModule.specOf(cls);
      t = new Type(cls, spec[0], spec[1]);
      byClass.put(cls, t);
      bySpec.put(t.getTypeSpec().toString(), t);
    }
    return t;
  }

  static synchronized Type find(String spec)
  {
    Type t = bySpec.get(spec);
    if (t != null) return t;
    String cls = BModule.classOf(spec);
    if (cls == null) return null;
    try { return load(Class.forName(cls)); } catch (ClassNotFoundException e) { return null; }
  }

  private Type(Class cls, String module, String name)
  {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  public String getTypeName() { return name; }
  public BModule getModule() { return BModule.make(module); }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module, name); }
  public Class getJavaClass() { return cls; }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()) || cls.isInterface(); }
  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public String toString() { return module + ":" + name; }

  /** A new instance: the class's DEFAULT constant for simples, else its no-argument constructor. */
  public BObject getInstance()
  {
    try
    {
      if (BSimple.class.isAssignableFrom(cls))
      {
        for (String f : new String[] { "DEFAULT", "NULL" })
          try { return (BObject)cls.getField(f).get(null); } catch (NoSuchFieldException e) {}
      }
      Constructor c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot make " + this, e);
    }
  }

  /** Frozen slots in declaration order, base class first; a redeclared name keeps the base's place. */
  synchronized List<Slot> slots()
  {
    if (slots == null)
    {
      List<Class> chain = new ArrayList<>();
      for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
      List<Slot> list = new ArrayList<>();
      Map<String, Integer> index = new HashMap<>();
      boolean incomplete = false;
      for (Class c : chain)
      {
        bindNames(c);
        for (Field f : c.getDeclaredFields())
        {
          Slot s = slotField(f);
          if (s == null) { incomplete |= isSlotField(f); continue; }
          Integer i = index.get(s.name);
          if (i == null) { index.put(s.name, list.size()); list.add(s); }
          else list.set(i, s);
        }
      }
      if (!incomplete) slots = list;
      return list;
    }
    return slots;
  }

  static void bindNames(Class c)
  {
    for (Field f : c.getDeclaredFields())
    {
      Slot s = slotField(f);
      if (s != null && s.name == null) s.name = f.getName();
    }
  }

  private static boolean isSlotField(Field f)
  {
    return Modifier.isStatic(f.getModifiers()) && Slot.class.isAssignableFrom(f.getType());
  }

  private static Slot slotField(Field f)
  {
    if (!isSlotField(f)) return null;
    try
    {
      f.setAccessible(true);
      return (Slot)f.get(null);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static final Map<Class, Type> byClass = new HashMap<>();
  private static final Map<String, Type> bySpec = new HashMap<>();

  private final Class cls;
  private final String module;
  private final String name;
  private List<Slot> slots;
}
