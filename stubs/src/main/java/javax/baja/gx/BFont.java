/* Stand-in for the station framework: a font name and size. */
package javax.baja.gx;

public final class BFont
{
  public static final BFont DEFAULT = new BFont("SansSerif", 12);

  public static BFont make(String name, double size) { return new BFont(name, size); }

  private BFont(String name, double size)
  {
    this.name = name;
    this.size = size;
  }

  public String getName() { return name; }
  public double getSize() { return size; }

  private final String name;
  private final double size;
}
