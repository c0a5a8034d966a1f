/* Stand-in for the station framework: the root of all typed objects. */
package javax.baja.sys;

public abstract class BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObject.class);

  public BComponent asComponent() { return (BComponent)this; }
  public BComplex asComplex() { return (BComplex)this; }
  public javax.baja.agent.AgentList getAgents() { return new javax.baja.agent.AgentList(Sys.getAgentTypes(getType())); }
  public BIcon getIcon() { return BIcon.std("object.png"); }
  public String toString(Context cx) { return toString(); }
  public boolean equivalent(Object o) { return equals(o); }
}
