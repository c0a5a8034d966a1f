/* Stand-in for the station framework: an image transform (a rotation in degrees). */
package javax.baja.gx;

public final class BTransform
{
  public static BTransform makeRotate(double degrees) { return new BTransform(degrees); }

  private BTransform(double degrees) { this.degrees = degrees; }

  final double degrees;
}
