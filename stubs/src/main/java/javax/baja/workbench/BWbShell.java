/* Stand-in for the station framework: the workbench shell; it goes to ords and shows a view of each, nothing is drawn. */
package javax.baja.workbench;

import java.util.ArrayList;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.web.BWbWebProfile;

public class BWbShell extends BWidget
{
  public OrdTarget getActiveOrdTarget() { return target; }
  public BWbEditor getActiveView() { return (BWbEditor)get("view"); }

  /** Goes to the ord and remembers where it was. */
  public void hyperlink(BOrd ord)
  {
    BOrd from = current;
    show(ord);
    if (from != null) history.add(from);
  }

  protected void back()
  {
    if (!history.isEmpty()) show(history.remove(history.size() - 1));
  }

  /** Home is the first place the shell went to. */
  protected void home()
  {
    if (!history.isEmpty()) hyperlink(history.get(0));
  }

  /** The profile's bars replace the shell's; a profile that makes none leaves that bar out. */
  public void setProfile(BWbWebProfile p)
  {
    profile = p;
    setChild("menuBar", p.makeMenuBar());
    setChild("toolBar", p.makeToolBar());
    setChild("locatorBar", p.makeLocatorBar());
    setChild("statusBar", p.makeStatusBar());
  }

  /**
   * Shows a view of what the ord (less a last "|view:name") resolves to: the px view in the slot of that name, the view
   * type of that spec, else the first view module.xml registers on its type that the profile allows, else its first px view.
   */
  private void show(BOrd ord)
  {
    String s = ord.toString(), name = null;
    int i = s.lastIndexOf("|view:");
    if (i >= 0)
    {
      name = s.substring(i + 6);
      s = s.substring(0, i);
    }
    OrdTarget t = BOrd.make(s).resolve();
    BObject obj = t.get();
    BWbEditor view = makeView(obj, name);
    view.loadValue(obj);
    target = t;
    current = ord;
    setChild("view", view);
    if (!isRunning()) startTree();
  }

  private BWbEditor makeView(BObject obj, String name)
  {
    if (name != null && name.indexOf(':') > 0) return (BWbEditor)Sys.getType(name).getInstance();
    if (name != null) return new BPxEditor((BPxView)((BComplex)obj).get(name));
    for (AgentInfo a : obj.getAgents().list())
      if (a.getAgentType().is(BWbEditor.TYPE) && (profile == null || profile.hasView(obj, a))) return (BWbEditor)a.getInstance();
    if (obj instanceof BComplex)
      for (Property p : ((BComplex)obj).getPropertiesArray())
        if (((BComplex)obj).get(p) instanceof BPxView) return new BPxEditor((BPxView)((BComplex)obj).get(p));
    throw new IllegalArgumentException("No view of " + obj.getType());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);

  private final List<BOrd> history = new ArrayList<>();
  private BWbWebProfile profile;
  private OrdTarget target;
  private BOrd current;
}
