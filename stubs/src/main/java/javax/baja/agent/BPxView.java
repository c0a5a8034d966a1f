/* Stand-in for the station framework: a view of a component given by a px file (see PxDecoder for the format). */
package javax.baja.agent;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxView extends BStruct
{
  public static final Property pxFile = newProperty(0, BOrd.NULL, null);
  public BOrd getPxFile() { return (BOrd)get(pxFile); }

  public BPxView() {}
  public BPxView(BOrd file) { set(pxFile, file); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxView.class);
}
