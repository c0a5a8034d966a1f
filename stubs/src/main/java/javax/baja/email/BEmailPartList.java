/* Stand-in for the station framework: the attachments of an email, as named children. */
package javax.baja.email;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmailPartList extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailPartList.class);
}
