/* Stand-in for the station framework: walks the properties of a complex, giving each property's value. */
package javax.baja.sys;

public class SlotCursor<T extends Slot> implements Cursor
{
  SlotCursor(BComplex owner, Property[] props)
  {
    this.owner = owner;
    this.props = props;
  }

  public boolean next() { return ++i < props.length; }
  public Property property() { return props[i]; }
  public T slot() { return (T)props[i]; }
  public BObject get() { return owner.get(props[i]); }

  private final BComplex owner;
  private final Property[] props;
  private int i = -1;
}
