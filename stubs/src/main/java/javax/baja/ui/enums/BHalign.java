/* Stand-in for the station framework: horizontal alignment. */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHalign extends BFrozenEnum
{
  /**
   * Only left and center here; the framework also has right and fill.
   */
  public static final BHalign left = new BHalign(0);
  public static final BHalign center = new BHalign(1);

  private BHalign(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHalign.class);
}
