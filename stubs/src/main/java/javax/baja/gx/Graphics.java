/* Stand-in for the station framework: a drawing surface; the stand-in draws nothing, so none is ever made. */
package javax.baja.gx;

public interface Graphics
{
  void drawImage(BImage image, double x, double y);
}
