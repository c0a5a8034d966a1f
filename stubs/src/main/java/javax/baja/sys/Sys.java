/* Stand-in for the station framework: types, services, the station root and its folders. */
package javax.baja.sys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Sys
{
  public static Type loadType(Class cls) { return Type.load(cls); }

  public static Type getType(String spec)
  {
    Type t = Type.find(spec);
    if (t == null) throw new BajaRuntimeException("Unknown type " + spec);
    return t;
  }

  public static BModule loadModule(String name)
  {
    if (!BModule.exists(name)) throw new BajaRuntimeException("Module not found: " + name);
    return BModule.make(name);
  }

  /** The types that module.xml names as agents on this type or one of its super types. */
  public static Type[] getAgentTypes(Type on)
  {
    List<Type> list = new ArrayList<>();
    for (Class c = on.getJavaClass(); c != null; c = c.getSuperclass())
    {
      List<Class> kinds = new ArrayList<>(List.of(c.getInterfaces()));
      kinds.add(0, c);
      for (Class k : kinds)
      {
        String[] spec = BModule.specOf(k);
        for (String agent : BModule.agentsOn(spec[0] + ":" + spec[1]))
        {
          Type t = getType(agent);
          if (!list.contains(t)) list.add(t);
        }
      }
    }
    return list.toArray(new Type[0]);
  }

  public static BIService getService(Type type)
  {
    synchronized (services)
    {
      for (BIService s : services)
        for (Type t : s.getServiceTypes())
          if (t.is(type)) return s;
    }
    throw new ServiceNotFoundException(type.toString());
  }

  static void serviceStarted(BIService s)
  {
    synchronized (services) { services.add(s); }
  }

  static void serviceStopped(BIService s)
  {
    synchronized (services) { services.remove(s); }
  }

  public static BComponent getStation() { return station; }

  public static boolean atSteadyState() { return steady; }

  /** Mounts root as the station, starts its tree, then brings it to steady state. */
  public static void startStation(BComponent root) throws Exception
  {
    station = root;
    root.mount(null, null);
    root.startTree();
    steady = true;
    root.steadyTree();
  }

  public static void stopStation()
  {
    if (station == null) return;
    steady = false;
    station.stopTree();
    station = null;
  }

  /** The framework's install folder: setting baja.home, else a folder in the temp directory. */
  public static File getBajaHome() { return folder("baja.home", new File(System.getProperty("java.io.tmpdir"), "baja")); }

  /** The running station's folder, the root of "file:!": setting baja.stationHome, else stations/station in baja.home. */
  public static File getStationHome() { return folder("baja.stationHome", new File(getBajaHome(), "stations/station")); }

  private static File folder(String setting, File def)
  {
    String s = System.getProperty(setting);
    File f = s == null ? def : new File(s);
    f.mkdirs();
    return f;
  }

  private static final List<BIService> services = new ArrayList<>();
  private static volatile BComponent station;
  private static volatile boolean steady;

  private Sys() {}
}
