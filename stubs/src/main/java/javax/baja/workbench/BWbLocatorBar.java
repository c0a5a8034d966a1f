/* Stand-in for the station framework: a shell's bar that shows where it is. */
package javax.baja.workbench;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbLocatorBar extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbLocatorBar.class);
}
