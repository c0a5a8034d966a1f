/* Stand-in for the station framework: a link that carries a source slot's value or event into a target slot. */
package javax.baja.sys;

public final class BLink extends BStruct
{
  BLink(BComponent.Link link) { this.link = link; }
  public BLink() { this.link = null; }

  public BComponent getSourceComponent() { return link.source; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLink.class);

  private final BComponent.Link link;
}
