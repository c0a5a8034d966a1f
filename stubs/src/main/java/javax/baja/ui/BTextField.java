/* Stand-in for the station framework: a one-line text field. */
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTextField extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v, null); }

  public static final Property visibleColumns = newProperty(0, 10, null);
  public void setVisibleColumns(int v) { setInt(visibleColumns, v, null); }

  /**
   * 7.2 per column and 20 high; the framework measures the field's font.
   */
  public void computePreferredSize() { setPreferredSize(getInt(visibleColumns) * 7.2, 20); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);
}
