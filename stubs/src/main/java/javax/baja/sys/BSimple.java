/* Stand-in for the station framework: an immutable value with a string and binary encoding. */
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BSimple extends BValue
{
  public BValue newCopy(boolean exact) { return this; }

  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }
  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }
  public abstract String encodeToString() throws IOException;
  public abstract BObject decodeFromString(String s) throws IOException;

  public String toString(Context cx)
  {
    try { return encodeToString(); } catch (IOException e) { return super.toString(); }
  }
  public String toString() { return toString(null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimple.class);
}
