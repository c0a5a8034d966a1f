/* Stand-in for the station framework: a menu item made from a command. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BActionMenuItem extends BMenuItem
{
  public BActionMenuItem() {}
  public BActionMenuItem(Command cmd)
  {
    command = cmd;
    setText(cmd.getLabel());
    setImage(cmd.icon);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);
}
