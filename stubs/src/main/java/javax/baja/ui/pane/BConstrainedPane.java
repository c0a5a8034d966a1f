/* Stand-in for the station framework: a pane that keeps its content at least a minimum size. */
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BConstrainedPane extends BWidget
{
  public static final Property minWidth = newProperty(0, 0.0, null);
  public void setMinWidth(double v) { setDouble(minWidth, v, null); }
  public static final Property minHeight = newProperty(0, 0.0, null);
  public void setMinHeight(double v) { setDouble(minHeight, v, null); }

  public BConstrainedPane() {}
  public BConstrainedPane(BWidget content) { setContent(content); }

  public void setContent(BWidget w) { setChild("content", w); }

  public void computePreferredSize()
  {
    super.computePreferredSize();
    setPreferredSize(Math.max(getPreferredWidth(), getDouble(minWidth)), Math.max(getPreferredHeight(), getDouble(minHeight)));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
}
