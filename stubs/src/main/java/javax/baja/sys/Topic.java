/* Stand-in for the station framework: an event slot that components fire and links carry. */
package javax.baja.sys;

public final class Topic extends Slot
{
  Topic(int flags, BFacets facets, Class declarer) { super(flags, facets, declarer); }
}
