/* Stand-in for the station framework: a label, a text and an image. */
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLabel extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v, null); }

  public static final Property image = newProperty(0, BImage.NULL, null);
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v, null); }

  public BLabel() {}
  public BLabel(String text) { setText(text); }
  public BLabel(String text, BFont font)
  {
    setText(text);
    this.font = font;
  }

  /** About 0.6 of the font size per character, 1.4 of it high. */
  public void computePreferredSize()
  {
    double s = font.getSize();
    setPreferredSize(getText().length() * s * 0.6 + getImage().getWidth(), Math.max(s * 1.4, getImage().getHeight()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);

  private BFont font = BFont.DEFAULT;
}
