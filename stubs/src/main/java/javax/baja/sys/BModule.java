/* Stand-in for the station framework: a module, as described by the META-INF/module.xml files on the class path. */
package javax.baja.sys;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A module.xml reads:
 * <pre>
 * &lt;module name="m"&gt;
 *   &lt;type name="Foo" class="com.x.BFoo"&gt;&lt;agent on="m:Bar"/&gt;&lt;/type&gt;
 *   &lt;ordScheme id="m" type="m:FooScheme"/&gt;
 * &lt;/module&gt;
 * </pre>
 * Classes no module names belong to module "baja", named by their class name less its leading B.
 */
public class BModule extends BObject
{
  private BModule(String name) { this.name = name; }

  public static BModule make(String name) { return new BModule(name); }

  public String getModuleName() { return name; }

  /**
   * Whatever module this is, the class is found with Class.forName from the stub's own class
   * loader; the framework loads it through that module's own class loader.
   */
  public Class loadClass(String className) throws ClassNotFoundException { return Class.forName(className); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModule.class);

  static boolean exists(String name) { return name.equals("baja") || read().modules.contains(name); }

  static String[] specOf(Class cls)
  {
    String spec = read().specs.get(cls.getName());
    if (spec != null) return spec.split(":", 2);
    String n = cls.getSimpleName();
    if (n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1))) n = n.substring(1);
    return new String[] { "baja", n };
  }

  static String classOf(String spec)
  {
    String cls = read().classes.get(spec);
    if (cls != null || !spec.startsWith("baja:")) return cls;
    for (String pkg : BAJA_PACKAGES)
    {
      try { return Class.forName(pkg + ".B" + spec.substring(5)).getName(); } catch (ClassNotFoundException e) {}
    }
    return null;
  }

  static List<String> agentsOn(String spec)
  {
    List<String> list = read().agents.get(spec);
    return list == null ? new ArrayList<>() : list;
  }

  public static String ordSchemeType(String id) { return read().schemes.get(id); }

  private static synchronized Registry read()
  {
    if (registry != null) return registry;
    Registry r = new Registry();
    try
    {
      Enumeration<URL> urls = BModule.class.getClassLoader().getResources("META-INF/module.xml");
      while (urls.hasMoreElements())
      {
        try (InputStream in = urls.nextElement().openStream())
        {
          Element m = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
          String module = m.getAttribute("name");
          r.modules.add(module);
          NodeList types = m.getElementsByTagName("type");
          for (int i = 0; i < types.getLength(); i++)
          {
            Element t = (Element)types.item(i);
            String spec = module + ":" + t.getAttribute("name");
            r.specs.put(t.getAttribute("class"), spec);
            r.classes.put(spec, t.getAttribute("class"));
            NodeList agents = t.getElementsByTagName("agent");
            for (int j = 0; j < agents.getLength(); j++)
              r.agents.computeIfAbsent(((Element)agents.item(j)).getAttribute("on"), k -> new ArrayList<>()).add(spec);
          }
          NodeList schemes = m.getElementsByTagName("ordScheme");
          for (int i = 0; i < schemes.getLength(); i++)
          {
            Element s = (Element)schemes.item(i);
            r.schemes.put(s.getAttribute("id"), s.getAttribute("type"));
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot read module.xml", e);
    }
    return registry = r;
  }

  private static final String[] BAJA_PACKAGES = { "javax.baja.sys", "javax.baja.status", "javax.baja.naming", "javax.baja.ui", "javax.baja.ui.pane",
    "javax.baja.ui.table", "javax.baja.ui.list", "javax.baja.agent", "javax.baja.gx", "javax.baja.workbench", "javax.baja.collection" };

  private static final class Registry
  {
    final List<String> modules = new ArrayList<>();
    final Map<String, String> specs = new HashMap<>();
    final Map<String, String> classes = new HashMap<>();
    final Map<String, List<String>> agents = new HashMap<>();
    final Map<String, String> schemes = new HashMap<>();
  }

  private static Registry registry;
  private final String name;
}
