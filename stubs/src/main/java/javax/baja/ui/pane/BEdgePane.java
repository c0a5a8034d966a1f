/* Stand-in for the station framework: a pane with a center widget and widgets on its edges. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BEdgePane extends BWidget
{
  public void setCenter(BWidget w) { setChild("center", w); }
  public void setBottom(BWidget w) { setChild("bottom", w); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdgePane.class);
}
