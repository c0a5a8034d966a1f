/* Stand-in for the station framework: the context of a call (facets, user). */
package javax.baja.sys;

public interface Context
{
  Context NULL = BFacets.NULL;

  BFacets getFacets();
  default javax.baja.user.BUser getUser() { return null; }
}
