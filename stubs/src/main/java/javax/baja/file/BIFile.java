/* Stand-in for the station framework: a file that an ord resolves to. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BIFile
{
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
  long getSize();
  String getFileName();
  BFileSpace getFileSpace();
}
