/* Stand-in for the station framework: a component that the station offers as a service. */
package javax.baja.sys;

public interface BIService
{
  Type[] getServiceTypes();
  void serviceStarted() throws Exception;
  void serviceStopped() throws Exception;
}
