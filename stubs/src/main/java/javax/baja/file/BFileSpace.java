/* Stand-in for the station framework: the station's file space, rooted at the station folder. */
package javax.baja.file;

import java.io.File;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSpace extends BObject
{
  /** The file at path (made with its folders when missing). */
  public BIFile makeFile(FilePath path) throws java.io.IOException
  {
    File f = new File(Sys.getStationHome(), path.getBody().replaceFirst("^!", ""));
    f.getParentFile().mkdirs();
    f.createNewFile();
    return new BFile(f);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSpace.class);
}
