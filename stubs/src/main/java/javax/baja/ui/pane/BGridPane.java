/* Stand-in for the station framework: a pane whose widgets fill a grid row by row. */
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

public class BGridPane extends BWidget
{
  /**
   * No grid layout here: BWidget's sizing puts every child side by side, whatever this count.
   */
  public static final Property columnCount = newProperty(0, 1, null);
  public int getColumnCount() { return getInt(columnCount); }
  public void setColumnCount(int v) { setInt(columnCount, v, null); }

  public static final Property columnGap = newProperty(0, 0.0, null);
  public void setColumnGap(double v) { setDouble(columnGap, v, null); }

  public static final Property uniformColumnWidth = newProperty(0, false, null);
  public void setUniformColumnWidth(boolean v) { setBoolean(uniformColumnWidth, v, null); }

  public static final Property halign = newProperty(0, BHalign.left, null);
  public void setHalign(BHalign v) { set(halign, v, null); }

  public BGridPane() {}
  public BGridPane(int columns) { setColumnCount(columns); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);
}
