/* Stand-in for the station framework: an image named by an ord; its size is read from the file, nothing is drawn. */
package javax.baja.gx;

import java.io.InputStream;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage extends BSimple
{
  public static final BImage NULL = new BImage(BOrd.NULL, 0, 0);

  public static BImage make(BOrd ord) { return ord.isNull() ? NULL : new BImage(ord, -1, -1); }
  public static BImage make(BIcon icon) { return make(icon.getImageOrd()); }

  private BImage(BOrd ord, double width, double height)
  {
    this.ord = ord;
    this.width = width;
    this.height = height;
  }

  public double getWidth() { load(); return width; }
  public double getHeight() { load(); return height; }

  /** The same image turned by the transform; its size is the bounding box of the turned image. */
  public BImage transform(BTransform t)
  {
    double a = Math.toRadians(t.degrees), cos = Math.abs(Math.cos(a)), sin = Math.abs(Math.sin(a));
    return new BImage(ord, getWidth() * cos + getHeight() * sin, getWidth() * sin + getHeight() * cos);
  }

  /** Reads the size from the image file; an image that can't be read has size 0 by 0. */
  private synchronized void load()
  {
    if (width >= 0) return;
    width = height = 0;
    try (InputStream in = ((BIFile)ord.get()).getInputStream())
    {
      BufferedImage img = ImageIO.read(in);
      if (img == null) return;
      width = img.getWidth();
      height = img.getHeight();
    }
    catch (Exception e)
    {
      // not found or not an image: no size
    }
  }

  public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord); }
  public int hashCode() { return ord.hashCode(); }
  public String encodeToString() { return ord.encodeToString(); }
  public BObject decodeFromString(String s) { return make(BOrd.make(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImage.class);

  private final BOrd ord;
  private double width;
  private double height;
}
