/* Stand-in for the station framework: the service that tells about the host the station runs on. */
package com.tridium.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformService extends BComponent implements BIService
{
  /** The host id: the setting baja.hostId, else the machine's host name. */
  public String getHostId()
  {
    String id = System.getProperty("baja.hostId", "");
    if (!id.isEmpty()) return id;
    try
    {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e)
    {
      throw new IllegalStateException("Host name unknown; set baja.hostId", e);
    }
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);
}
