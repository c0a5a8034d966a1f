/* Stand-in for the station framework: a file on disk, or a read-only file in a module's jar. */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFile extends BObject implements BIFile
{
  public BFile(File file)
  {
    this.file = file;
    this.url = null;
    this.name = file.getName();
  }

  public BFile(URL url, String path)
  {
    this.file = null;
    this.url = url;
    this.name = path.substring(path.lastIndexOf('/') + 1);
  }

  public InputStream getInputStream() throws IOException { return file != null ? new FileInputStream(file) : url.openStream(); }

  public OutputStream getOutputStream() throws IOException
  {
    if (file == null) throw new IOException("Read-only module file " + url);
    file.getParentFile().mkdirs();
    return new FileOutputStream(file);
  }

  public long getSize()
  {
    if (file != null) return file.length();
    try (InputStream in = url.openStream()) { return in.readAllBytes().length; } catch (IOException e) { return 0; }
  }

  public String getFileName() { return name; }
  public BFileSpace getFileSpace() { return new BFileSpace(); }
  public String toString() { return file != null ? file.getPath() : url.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFile.class);

  private final File file;
  private final URL url;
  private final String name;
}
