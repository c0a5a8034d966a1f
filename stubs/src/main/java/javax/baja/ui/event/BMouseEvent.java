/* Stand-in for the station framework: a mouse event at x, y; button 3 is the popup button. */
package javax.baja.ui.event;

public final class BMouseEvent
{
  public BMouseEvent(int button, double x, double y, int clickCount)
  {
    this.button = button;
    this.x = x;
    this.y = y;
    this.clickCount = clickCount;
  }

  public double getX() { return x; }
  public double getY() { return y; }
  public int getClickCount() { return clickCount; }
  public boolean isPopupTrigger() { return button == 3; }

  private final int button;
  private final double x;
  private final double y;
  private final int clickCount;
}
