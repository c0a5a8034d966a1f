/* Stand-in for the station framework: an item of a menu (a text, an image and the command it runs). */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenuItem extends BLabel
{
  public Command getCommand() { return command; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenuItem.class);

  Command command;
}
