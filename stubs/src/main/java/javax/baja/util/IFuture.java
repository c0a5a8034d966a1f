/* Stand-in for the station framework: the pending result of posted work. */
package javax.baja.util;

public interface IFuture
{
}
