/* Stand-in for the station framework: a label that links to an ord; pressing it sends the shell there. */
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;

public class BHyperlinkLabel extends BLabel
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  public void mousePressed(BMouseEvent e)
  {
    if (getShell() != null) getShell().hyperlink(getOrd());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHyperlinkLabel.class);
}
