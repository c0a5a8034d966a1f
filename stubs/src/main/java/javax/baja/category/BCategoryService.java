/* Stand-in for the station framework: the service whose child components are the station's categories. */
package javax.baja.category;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCategoryService extends BComponent implements BIService
{
  public static BCategoryService getService() { return (BCategoryService)Sys.getService(TYPE); }

  public BComponent[] getCategories() { return getChildComponents(); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryService.class);
}
