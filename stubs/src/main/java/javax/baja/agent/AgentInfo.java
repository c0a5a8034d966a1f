/* Stand-in for the station framework: one agent type (a view, field editor or exporter) registered on a type. */
package javax.baja.agent;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;

public final class AgentInfo
{
  AgentInfo(Type type) { this.type = type; }

  public Type getAgentType() { return type; }
  public BObject getInstance() { return type.getInstance(); }

  private final Type type;
}
