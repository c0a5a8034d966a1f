/* Stand-in for the station framework: a growable typed array. */
package javax.baja.util;

import java.util.ArrayList;

public class Array<T>
{
  public Array(Class<T> cls) { this.cls = cls; }

  public void add(T t) { list.add(t); }
  public int size() { return list.size(); }
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size())); }

  private final Class<T> cls;
  private final ArrayList<T> list = new ArrayList<>();
}
