/* Stand-in for the station framework: no started service of a type. */
package javax.baja.sys;

public class ServiceNotFoundException extends BajaRuntimeException
{
  public ServiceNotFoundException(String msg) { super(msg); }
}
