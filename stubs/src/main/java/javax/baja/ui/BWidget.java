/* Stand-in for the station framework: a widget, a component that keeps its state (children, size, flags) and draws nothing. */
package javax.baja.ui;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

public class BWidget extends BComponent
{
  public static final Property visible = newProperty(0, true, null);
  public boolean isVisible() { return getBoolean(visible); }
  public void setVisible(boolean v) { setBoolean(visible, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean isEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public BWidget getParentWidget() { return getParent() instanceof BWidget ? (BWidget)getParent() : null; }

  /** The shell above this widget; a window's widgets reach it through the window's owner. */
  public BWbShell getShell()
  {
    for (BComplex p = this; p != null; p = p instanceof BWindow ? ((BWindow)p).owner : p.getParent())
      if (p instanceof BWbShell) return (BWbShell)p;
    return null;
  }

  /** Puts w (or nothing, when null) in the child slot of that name. */
  protected void setChild(String name, BWidget w)
  {
    if (get(name) != null) remove(name);
    if (w != null) add(name, w);
  }

////////////////////////////////////////////////////////////////
// Size and layout (no pixels are drawn; sizes are estimates)
////////////////////////////////////////////////////////////////

  /** By default the child widgets side by side. */
  public void computePreferredSize()
  {
    double w = 0, h = 0;
    for (BWidget k : getChildren(BWidget.class))
    {
      k.computePreferredSize();
      w += k.pw;
      h = Math.max(h, k.ph);
    }
    setPreferredSize(w, h);
  }

  public void setPreferredSize(double w, double h)
  {
    pw = w;
    ph = h;
  }
  public double getPreferredWidth() { return pw; }
  public double getPreferredHeight() { return ph; }
  public double getWidth() { return w; }
  public double getHeight() { return h; }

  /** Gives each child its preferred size. */
  public void doLayout(BWidget[] kids)
  {
    for (BWidget k : kids) k.setSize(k.pw, k.ph);
  }

  public void relayout()
  {
    computePreferredSize();
    setSize(pw, ph);
    doLayout(getChildren(BWidget.class));
  }

  void setSize(double w, double h)
  {
    this.w = w;
    this.h = h;
  }

  public void repaint() {}
  public void animate() {}

  public void setMouseCursor(MouseCursor c) { cursor = c; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidget.class);

  private double pw, ph, w, h;
  private MouseCursor cursor = MouseCursor.normal;
}
