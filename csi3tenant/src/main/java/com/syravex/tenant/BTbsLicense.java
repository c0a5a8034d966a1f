/*
 * A license whose code joins the host id, an instance-qualified id and the licensed suite count,
 * with each instance number held by one license at a time. A static map from instance-number
 * strings to licenses, guarded by a lock on the class, records the owners. makeCode claims a
 * number, moving a default of 1 up to the first free one, and stopped releases it. When a number
 * is already held by another license, makeCode reports a configuration failure to the parent
 * instead of producing a code.
 */
package com.syravex.tenant;

import com.syravex.license.BAbstractLicense;
import com.syravex.license.LicenseMgr;

import java.util.TreeMap;

import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTbsLicense defines a CSI3 licensed service.
 */
public final class BTbsLicense
  extends BAbstractLicense {

//
//  OVERRIDE TAGS
//

  /**
   * Instance number from 1 to n.
   */
  public final int getInstance() { return getInt(instance); }

  /**
   * @see #getInstance
   */
  public final void setInstance(int v) { setInt(instance, v, null); }

  /**
   * Number of suites licensed.
   */
  public final int getSuites() { return getInt(suites); }

  /**
   * @see #getSuites
   */
  public final void setSuites(int v) { setInt(suites, v, null); }

//
//  ACTION OVERRIDES
//

  public final void resetInstance() { invoke(resetInstance, null, null); }

  public final void setInstanceNum(BInteger v) { invoke(setInstanceNum, v, null); }

//
//  DEFAULT OVERRIDES
//

  public final Type getType() { return TYPE; }

//
//  ACTIONS
//

  public final void doResetInstance() { setInstance(1); }

  public final void doSetInstanceNum(BInteger newInstance) {
    setInstance(newInstance.getInt());
  }

//
//  LIFE CYCLE
//

  public final void stopped() throws Exception {
    // The entry is removed only when this license still owns it, so stopping a duplicate does not
    // free the number held by the first license.
    synchronized(tbsLicenseClass != null ? tbsLicenseClass : (tbsLicenseClass = classFor("[Lcom.syravex.tenant.BTbsLicense;", false))) {
      if (instances.get("" + getInstance()) == this) {
        instances.remove("" + getInstance());
      }
    }

    super.stopped();
  }

//
//  OVERRIDES
//

  protected final String getId() {
    // For example, a base id X with instance 2 gives 'X:2'.
    return super.getId() + ':' + getInstance();
  }

  protected final void makeCode() {
    synchronized(tbsLicenseClass != null ? tbsLicenseClass : (tbsLicenseClass = classFor("[Lcom.syravex.tenant.BTbsLicense;", false))) {
      int inst = getInstance();
      // Only the default instance 1 is moved: numbers are tried upward until one is free or
      // already this license's, so with 1 and 2 held by others the instance becomes 3. Any other
      // number keeps its value and is checked below.
      if (inst == 1) {
        while (instances.get("" + inst) != null && instances.get("" + inst) != this) inst++;
        if (inst != getInstance()) setInstance(inst);
      }
      Object m = instances.get("" + inst);
      // The parent must be a BTenantBilling; the failure text is also stored as the code, and no
      // map entry is made.
      if (m != null && m != this) {
        ((BTenantBilling)getParent()).configFail(code = "Unlicensed: Duplicate Instance");
        return;
      }
      // Registering again for the same license just replaces the entry with the same object.
      instances.put("" + inst, this);
    }
    // Built outside the lock and then normalized to upper case, with spaces turned into '-' and
    // the letter O into the digit 0, so 'ab o' becomes 'AB-0'.
    code = LicenseMgr.getHostId()+':'+getId()+':'+getSuites();
    code = code.toUpperCase();
    code = code.replace(' ', '-');
    code = code.replace('O', '0');
  }

//
//  STATICS
//

  public final static Property instance = newProperty(268435524, 1, null);

  /**
   * Ten suites by default; the count is part of the code.
   */
  public final static Property suites = newProperty(268435456, 10, null);

  public final static Action resetInstance = newAction(0, null);

  /**
   * The action argument defaults to 1.
   */
  public final static Action setInstanceNum = newAction(4, BInteger.make(1), null);

  static Class tbsLicenseClass;

  public final static Type TYPE = Sys.loadType(tbsLicenseClass != null ? tbsLicenseClass : (tbsLicenseClass = classFor("[Lcom.syravex.tenant.BTbsLicense;", false)));

  /**
   * Shared by every license in the JVM; keys are instance numbers as strings, for example "3".
   */
  private static TreeMap instances = new TreeMap();

//
//  STATIC INITIALIZATION
//

  static Class classFor(String className, boolean isArray) {
    // Resolves the named array type and returns its element class unless isArray is set; a missing
    // class becomes NoClassDefFoundError.
    try {
      Class type = Class.forName(className);
      return(isArray ? type : type.getComponentType());
    } catch (ClassNotFoundException e) {
      String problem = e.getMessage();
      throw new NoClassDefFoundError(problem);
    }
  }

}
