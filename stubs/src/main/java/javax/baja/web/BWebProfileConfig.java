/* Stand-in for the station framework: which web profile type a user's web pages use. */
package javax.baja.web;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class BWebProfileConfig extends BStruct
{
  public static final Property typeSpec = newProperty(0, BTypeSpec.NULL, null);
  public void setTypeSpec(BTypeSpec v) { set(typeSpec, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebProfileConfig.class);
}
