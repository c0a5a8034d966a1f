/* Stand-in for the station framework: a user's password. */
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");

  public static BPassword make(String s) { return new BPassword(s); }

  private BPassword(String s) { this.s = s; }

  public String getString() { return s; }

  public boolean verify(String attempt) { return s.length() > 0 && s.equals(attempt); }

  /**
   * Gives the plain text here; the framework encodes a password rather than its plain text.
   */
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);

  private final String s;
}
