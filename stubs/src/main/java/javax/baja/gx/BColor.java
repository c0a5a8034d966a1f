/* Stand-in for the station framework: a color (kept, never painted). */
package javax.baja.gx;

public final class BColor
{
  public static final BColor transparent = new BColor(0x00000000);
  public static final BColor white = new BColor(0xffffffff);

  private BColor(int argb) { this.argb = argb; }

  private final int argb;
}
