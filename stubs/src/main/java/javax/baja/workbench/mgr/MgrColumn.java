/* Stand-in for the station framework: a column of a manager's table; flags EDITABLE and UNSEEN (not shown in the table). */
package javax.baja.workbench.mgr;

import javax.baja.sys.Property;

public class MgrColumn
{
  public static final int EDITABLE = 1;
  public static final int UNSEEN = 2;

  MgrColumn(Property prop, int flags)
  {
    this.prop = prop;
    this.flags = flags;
  }

  public String getDisplayName() { return prop.getDefaultDisplayName(null); }

  /** The column of a property of the rows. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop, int flags) { super(prop, flags); }
  }

  final Property prop;
  final int flags;
}
