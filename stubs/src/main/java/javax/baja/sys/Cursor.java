/* Stand-in for the station framework: walks a collection. */
package javax.baja.sys;

public interface Cursor
{
  boolean next();
  BObject get();
  default Context getContext() { return null; }
  default boolean next(Class cls) { while (next()) if (cls.isInstance(get())) return true; return false; }
  default boolean nextComponent() { return next(BComponent.class); }
}
