/*
 * Sets up a web workbench profile that strips the shell down to the view itself, with no side bar,
 * tools, menu bar, tool bar, locator bar or status bar.
 */
package com.syravex.tenant.ui;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BToolBar;
import javax.baja.workbench.BWbLocatorBar;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.BWbStatusBar;
import javax.baja.workbench.web.BWbWebProfile;

public class BTbsProfile extends BWbWebProfile {

	public BTbsProfile() {} 

	public BTbsProfile(BWbShell sh) { super(sh); }
	
  public boolean hasSideBar() { return false; }
  public boolean hasTools() { return false; }
  /**
   * Answers true for every object and agent, so this profile never hides a view.
   */
  public boolean hasView(BObject obj, AgentInfo ai) { return true; }
  public BMenuBar makeMenuBar() { return null; }
  public BToolBar makeToolBar() { return null; }
  public BWbLocatorBar makeLocatorBar() { return null; }
  public BWbStatusBar makeStatusBar() { return null; }

  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BTbsProfile.class);
}
