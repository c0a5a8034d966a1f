/* Stand-in for the station framework: a drop-down of a list's items; a change of the list's selection fires valueModified. */
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget
{
  public static final Property list = newProperty(0, new BList(), null);
  public BList getList() { return (BList)get(list); }

  public static final Topic valueModified = newTopic(0, null);
  /** Links may start here; with no keyboard in the stand-in, nothing fires it. */
  public static final Topic actionPerformed = newTopic(0, null);

  public Object getSelectedItem() { return getList().getSelectedItem(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListDropDown.class);
}
