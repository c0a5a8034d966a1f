/* Stand-in for the station framework: a station user (login, password, home page, permissions). */
package javax.baja.user;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebProfileConfig;

public class BUser extends BComponent
{
  public static final Property fullName = newProperty(0, "", null);
  public String getFullName() { return getString(fullName); }
  public void setFullName(String v) { setString(fullName, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /** The time the login stops working; null never. */
  public static final Property expiration = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getExpiration() { return (BAbsTime)get(expiration); }
  public void setExpiration(BAbsTime v) { set(expiration, v, null); }

  public static final Property email = newProperty(0, "", null);
  public String getEmail() { return getString(email); }
  public void setEmail(String v) { setString(email, v, null); }

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public static final Property homePage = newProperty(0, BOrd.NULL, null);
  public BOrd getHomePage() { return (BOrd)get(homePage); }
  public void setHomePage(BOrd v) { set(homePage, v, null); }

  /** Permissions by category index. */
  public static final Property permissions = newProperty(0, BPermissionsMap.DEFAULT, null);
  /**
   * This stub gives permissions only a setter, unlike the real user, which also has a getter; here
   * it is read through get(permissions).
   */
  public void setPermissions(BPermissionsMap v) { set(permissions, v, null); }

  /**
   * This stub has no getter or setter for webProfileConfig, unlike the real user; it is reached
   * through get(webProfileConfig).
   */
  public static final Property webProfileConfig = newProperty(0, new BWebProfileConfig(), null);

  /** The login: the unescaped slot name. */
  public String getUsername() { return SlotPath.unescape(getName()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);
}
