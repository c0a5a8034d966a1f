/* Stand-in for the station framework: a list of items (plain objects) with one selected. */
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;

public class BList extends BWidget
{
  public void addItem(Object item) { items.add(item); }

  /** Selects the item at index; in a drop-down this is a change of its value. */
  public void setSelectedIndex(int index)
  {
    if (index == selected) return;
    selected = index;
    if (getParent() instanceof BListDropDown) ((BListDropDown)getParent()).fire(BListDropDown.valueModified, null, null);
  }

  public Object getSelectedItem() { return selected < 0 ? null : items.get(selected); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BList.class);

  private final List<Object> items = new ArrayList<>();
  private int selected = -1;
}
