/* Stand-in for the station framework: a pane around one content widget. */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BBorderPane extends BWidget
{
  public BBorderPane() {}
  public BBorderPane(BWidget content) { setContent(content); }

  public void setContent(BWidget w) { setChild("content", w); }
  public void setFill(BBrush b) { fill = b; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderPane.class);

  private BBrush fill;
}
