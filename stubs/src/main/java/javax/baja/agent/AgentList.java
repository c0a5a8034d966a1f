/* Stand-in for the station framework: the agents module.xml registers on a type, nearest type first. */
package javax.baja.agent;

import javax.baja.sys.Type;

public final class AgentList
{
  public AgentList(Type[] types)
  {
    agents = new AgentInfo[types.length];
    for (int i = 0; i < types.length; i++) agents[i] = new AgentInfo(types[i]);
  }

  public AgentInfo[] list() { return agents.clone(); }

  private final AgentInfo[] agents;
}
