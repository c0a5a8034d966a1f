/*
 * Draws a needle image rotated to show a numeric value on a dial. The value is clamped to
 * minValue..maxValue and mapped linearly onto the arc from minAngle to maxAngle, going clockwise
 * or counter-clockwise. started() and changed() capture the needle image and call rotate(), which
 * computes the angle, caches the rotated image and its size, recomputes the drawing offsets and
 * repaints. paint() only draws that cached image. computePreferredSize reads fg, so it relies on
 * started() having captured the needle first.
 */
package com.syravex.tenant.ui;

import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BNeedle.
 *
 * 
 */
public class BNeedle
  extends BWidget
{


  public boolean getClockwise() { return getBoolean(clockwise); }
  
  public void setClockwise(boolean v) { setBoolean(clockwise, v, null); }  
  
  /**
   * Clockwise Direction for the angles
   */
  public static final Property clockwise = newProperty(0, true, null);


  public double getMinValue() { return getDouble(minValue); }
  
  public void setMinValue(double v) { setDouble(minValue, v, null); }  
  
  /**
   * Value corresponding to the lowest anlge 
   */
  public static final Property minValue = newProperty(0, 0.0, null);


  public double getMinAngle() { return getDouble(minAngle); }
  
  public void setMinAngle(double v) { setDouble(minAngle, v, null); }  
  
   /**
   * Lowest Angle value
   */
  public static final Property minAngle = newProperty(0, 270, BFacets.makeNumeric(null, 0, 0.0, 360.0));


  public double getMaxValue() { return getDouble(maxValue); }
  
  public void setMaxValue(double v) { setDouble(maxValue, v, null); }  
  
  /**
   * Value corresponding to the highest anlge 
   */
  public static final Property maxValue = newProperty(0, 100, null);


  public double getMaxAngle() { return getDouble(maxAngle); }
  
  public void setMaxAngle(double v) { setDouble(maxAngle, v, null); }  
  
   /**
   * Highest Angle value
   */
  public static final Property maxAngle = newProperty(0, 90, BFacets.makeNumeric(null, 0, 0.0, 360.0));


  public BImage getNeedle() { return (BImage)get(needle); }
  
  public void setNeedle(BImage v) { set(needle, v, null); }  
  
  /**
   * The image of the needle which rotates around the center.
   */
  public static final Property needle = newProperty(0, BImage.NULL, null);


  public double getValue() { return getDouble(value); }
  
  public void setValue(double v) { setDouble(value, v, null); }  
  
  /**
   * The current value, mapped onto the angle range.
   */
  public static final Property value = newProperty(0, 0.0, null);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE;  
  static { TYPE = Sys.loadType(BNeedle.class); }
  
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BNeedle()
  {
  }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////

  public void changed(Property p, Context cx)
  {
    // Any property change recomputes the rotated image. This includes changes that do not affect
    // the angle. A new needle image replaces the one captured at start.
    if (p == needle)
      fg = getNeedle();
    // Every change, including to value or the angle range, ends here so the cached rotated image
    // always matches the current properties.
    rotate();
  }
  
    public void computePreferredSize()
    {
      // Stores the unrotated needle size in fw/fh; doLayout and the zero-angle branch of rotate()
      // use these as the needle's frame.
      fw = fg.getWidth();
      fh = fg.getHeight();
      
      double max = Math.max(fw, fh);
      // A square as large as the longer side leaves room for the needle at any rotation angle.
      setPreferredSize(max, max);
    }
    
    public void doLayout(BWidget[] kids)
    {
      // Centers the unrotated needle in the widget: a widget 100 wide with a 40-wide needle gives
      // fx = 30.
      this.fx = (getWidth() - fw)/2;
      this.fy = (getHeight() - fh)/2;
      // Centers the rotated image over the unrotated frame, because rotation changes the bounding
      // size. With fw = 40, fx = 30 and a rotated width of 56, rx = (40 - 56) / 2 + 30 = 22.
      this.rx = (fw - rw)/2 + fx;
      this.ry = (fh - rh)/2 + fy;
    }

  public BIcon getIcon() { return icon; }
  private static BIcon icon = BIcon.make("module://csi3ui/img/dial.png");

  public void paint(Graphics g)
  {
    // Draws only the image cached by rotate(); no rotation happens during painting.
    g.drawImage(rot, rx, ry);
  }
  
  public void started()
  {
    // The needle image is captured here, and again by changed() when the needle property changes.
    fg = getNeedle();
    // fg is null until this point, so earlier changed() calls leave rot unset because rotate()
    // returns early.
    rotate();
  }

  private final double getAngle()
  {
    double totAngle;
    // Computes the arc size in degrees between minAngle and maxAngle in the chosen direction.
    if (getClockwise())
    {
      // Clockwise with minAngle above maxAngle crosses 0 degrees. The defaults of 270 and 90 give
      // 360 - 270 + 90 = 180.
      if (getMinAngle() > getMaxAngle())
        totAngle = 360 - getMinAngle() + getMaxAngle();
      else
        totAngle = getMaxAngle() - getMinAngle();
    }
    else
    {
      // Counter-clockwise is the mirror case. 270 to 90 gives 270 - 90 = 180, and 90 to 270 gives
      // 360 - 270 + 90 = 180.
      if (getMinAngle() > getMaxAngle())
        totAngle = getMinAngle() - getMaxAngle();
      else
        totAngle = 360 - getMaxAngle() + getMinAngle();
    }
    
    // Degrees per value unit. With the defaults (180 degrees over 0..100) this is 1.8.
    double anglePerUnit = totAngle / (getMaxValue() - getMinValue());
    double value = getValue();
    // The value is clamped to the value range so the needle never leaves the arc.
    if (value < getMinValue())
      value = getMinValue();
    if (value > getMaxValue())
      value = getMaxValue();
    
    // Offset from minAngle along the arc. A value of 50 with the defaults gives 50 * 1.8 = 90.
    double angle = (value - getMinValue()) * anglePerUnit;
      
    // Clockwise adds the offset and wraps at 360: 270 + 90 gives 0. Counter-clockwise subtracts
    // it: 270 - 90 gives 180.
    if (getClockwise())
      angle = (getMinAngle() + angle) % 360;
    else
    {
      angle = getMinAngle() - angle;
      // Brings a negative result back into 0..360. minAngle 90 with an offset of 120 gives -30,
      // which becomes 330.
      if (angle < 0)
        angle = 360 + angle;
    }
    
    return angle;
  }
  
  private final void rotate()
  {
    if (fg == null)
      return;
      
    angle = getAngle();  
    // An angle of 0 or 360 needs no rotation, so the original image and its size are reused
    // instead of transforming.
    if ((angle != 0) && (angle != 360))
    {
      BTransform t = BTransform.makeRotate(angle);
      rot = fg.transform(t);
      rw = rot.getWidth();
      rh = rot.getHeight();
      // doLayout is called directly because rw/rh just changed; it ignores its argument.
      doLayout(null);
      repaint();
    }
    else
    {
      rot = this.fg;
      rw = this.fw;
      rh = this.fh;
      doLayout(null);
      repaint();
    }
  }
  
  /**
   * angle is the last computed rotation. The r fields give the position and size of the rotated
   * image, and the f fields those of the unrotated needle. fg is the needle image and rot its
   * rotated copy.
   */
  double angle;
  double rx, ry, rw, rh;
  double fx, fy, fw, fh;
  BImage fg, rot;

}
