/* Stand-in for the station framework: a mouse cursor shape a widget asks for. */
package javax.baja.ui;

public final class MouseCursor
{
  public static final MouseCursor normal = new MouseCursor();
  public static final MouseCursor hand = new MouseCursor();

  private MouseCursor() {}
}
