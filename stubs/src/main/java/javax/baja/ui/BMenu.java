/* Stand-in for the station framework: a menu (or sub menu) of items; opening it tells the onOpen hook. */
package javax.baja.ui;

import java.util.function.Consumer;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu extends BMenuItem
{
  /** Told of each menu that pops up; a test may pick an item there and run its command. */
  public static Consumer<BMenu> onOpen = m -> {};

  public BMenu() {}
  public BMenu(String text) { setText(text); }

  public Property add(String name, Command cmd) { return add(name, new BActionMenuItem(cmd)); }

  public BMenu getSubMenu(String name) { return (BMenu)get(name); }
  public BMenuItem[] getMenuItems() { return getChildren(BMenuItem.class); }

  /** Pops up (over the owner at x, y): the hook sees it. */
  public void open(BWidget owner, double x, double y) { onOpen.accept(this); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenu.class);
}
