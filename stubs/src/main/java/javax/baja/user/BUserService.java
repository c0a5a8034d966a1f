/* Stand-in for the station framework: the service whose child components are the station's users. */
package javax.baja.user;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BComponent implements BIService
{
  public static BUserService getService() { return (BUserService)Sys.getService(TYPE); }

  /** The user whose slot name is the escaped username, or null. */
  public BUser getUser(String username)
  {
    BObject u = get(SlotPath.escape(username));
    return (u instanceof BUser) ? (BUser)u : null;
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserService.class);
}
