/* Stand-in for the station framework: an action slot, invoked with an optional argument. */
package javax.baja.sys;

public final class Action extends Slot
{
  Action(int flags, BValue parameter, BFacets facets, Class declarer)
  {
    super(flags, facets, declarer);
    this.parameter = parameter;
  }


  final BValue parameter;
}
