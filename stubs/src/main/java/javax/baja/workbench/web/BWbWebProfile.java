/* Stand-in for the station framework: what a shell shows around its view (its bars) and which views it offers. */
package javax.baja.workbench.web;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BToolBar;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.BWbStatusBar;

public class BWbWebProfile extends BObject
{
  public BWbWebProfile() {}

  /** A profile made for a shell becomes that shell's profile. */
  public BWbWebProfile(BWbShell shell) { shell.setProfile(this); }

  public boolean hasView(BObject obj, AgentInfo agent) { return true; }
  public BMenuBar makeMenuBar() { return new BMenuBar(); }
  public BToolBar makeToolBar() { return new BToolBar(); }
  public BWbLocatorBar makeLocatorBar() { return new BWbLocatorBar(); }
  public BWbStatusBar makeStatusBar() { return new BWbStatusBar(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbWebProfile.class);
}
