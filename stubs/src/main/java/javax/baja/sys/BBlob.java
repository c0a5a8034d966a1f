/* Stand-in for the station framework: a block of bytes. */
package javax.baja.sys;

import java.util.Base64;

public final class BBlob extends BSimple
{
  public static final BBlob DEFAULT = new BBlob(new byte[0]);

  public static BBlob make(byte[] bytes) { return new BBlob(bytes.clone()); }
  private BBlob(byte[] bytes) { this.bytes = bytes; }

  public byte[] copyBytes() { return bytes.clone(); }
  public int size() { return bytes.length; }
  public String encodeToString() { return Base64.getEncoder().encodeToString(bytes); }
  public BObject decodeFromString(String s) { return new BBlob(Base64.getDecoder().decode(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlob.class);

  private final byte[] bytes;
}
