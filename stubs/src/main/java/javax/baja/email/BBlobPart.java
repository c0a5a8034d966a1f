/* Stand-in for the station framework: an email attachment, a named block of bytes with a MIME type. */
package javax.baja.email;

import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBlobPart extends BStruct
{
  public static final Property fileName = newProperty(0, "", null);
  public static final Property blob = newProperty(0, BBlob.DEFAULT, null);
  public static final Property mimeType = newProperty(0, "application/octet-stream", null);
  public void setMimeType(String v) { setString(mimeType, v, null); }

  public BBlobPart() {}

  public BBlobPart(String name, BBlob bytes)
  {
    setString(fileName, name, null);
    set(blob, bytes, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlobPart.class);
}
