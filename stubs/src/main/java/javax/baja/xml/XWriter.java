/* Stand-in for the station framework: writes XML text to a stream in UTF-8. */
package javax.baja.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class XWriter
{
  public XWriter(OutputStream out) { this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8); }

  XWriter w(String s)
  {
    try { out.write(s); } catch (IOException e) { throw new UncheckedIOException(e); }
    return this;
  }

  XWriter escape(String s)
  {
    return w(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
  }

  public void close() throws IOException { out.close(); }

  private final Writer out;
}
