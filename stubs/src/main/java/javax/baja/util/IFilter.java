/* Stand-in for the station framework: a filter over objects. */
package javax.baja.util;

public interface IFilter
{
  boolean accept(Object o);
}
