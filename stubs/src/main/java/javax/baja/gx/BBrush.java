/* Stand-in for the station framework: how an area is filled, a solid color or an image. */
package javax.baja.gx;

public final class BBrush
{
  public static BBrush makeSolid(BColor color) { return new BBrush(color, null); }
  public static BBrush makeImage(BImage image) { return new BBrush(null, image); }

  private BBrush(BColor color, BImage image)
  {
    this.color = color;
    this.image = image;
  }

  private final BColor color;
  private final BImage image;
}
