/* Stand-in for the station framework: a path in a file space; "!" is the station folder. */
package javax.baja.file;

public class FilePath
{
  public FilePath(String body) { this.body = body; }

  public String getBody() { return body; }
  public String toString() { return body; }

  private final String body;
}
