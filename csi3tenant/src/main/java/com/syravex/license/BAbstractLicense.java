package com.syravex.license;

import java.util.Iterator;
import java.util.TreeMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Base component for a licensed product.  It builds the product code from the
 * host id, the module name and the user defined options, and keeps the license
 * key and options in the station's license file.
 */
public abstract class BAbstractLicense
  extends BComponent
{
  /**
   * Nothing is cached before makeCode runs. The start flag stays set until started() has finished
   * loading from the license file.
   */
  private final void init()
  {
    code = null;
    starting = true;
  }

  public BAbstractLicense()
  {
    init();
  }

  // Property: status
  /**
   * Slot for the <code>status</code> property.
   * @see com.syravex.license.BAbstractLicense#getStatus
   * @see com.syravex.license.BAbstractLicense#setStatus
   */
  public static final Property status =
    newProperty(3, "", null);

  /**
   * Get the <code>status</code> property.
   * @see com.syravex.license.BAbstractLicense#status
   */
  public String getStatus() { return getString(status); }

  /** 
   * Set the <code>status</code> property.
   * @see com.syravex.license.BAbstractLicense#status
   */
  public void setStatus(String v) { setString(status, v, null); }

  // Property: productCode
  /**
   * Slot for the <code>productCode</code> property.
   * @see com.syravex.license.BAbstractLicense#getProductCode
   * @see com.syravex.license.BAbstractLicense#setProductCode
   */
  public static final Property productCode =
    newProperty(3, "",
      BFacets.make("fieldWidth", BInteger.make(40)));

  /**
   * Get the <code>productCode</code> property.
   * @see com.syravex.license.BAbstractLicense#productCode
   */
  public String getProductCode() { return getString(productCode); }

  /** 
   * Set the <code>productCode</code> property.
   * @see com.syravex.license.BAbstractLicense#productCode
   */
  public void setProductCode(String v) { setString(productCode, v, null); }

  // Property: licenseKey
  /**
   * Slot for the <code>licenseKey</code> property.
   * @see com.syravex.license.BAbstractLicense#getLicenseKey
   * @see com.syravex.license.BAbstractLicense#setLicenseKey
   */
  public static final Property licenseKey =
    newProperty(0, "",
      BFacets.make("fieldWidth", BInteger.make(40)));

  /**
   * Get the <code>licenseKey</code> property.
   * @see com.syravex.license.BAbstractLicense#licenseKey
   */
  public String getLicenseKey() { return getString(licenseKey); }

  /** 
   * Set the <code>licenseKey</code> property.
   * @see com.syravex.license.BAbstractLicense#licenseKey
   */
  public void setLicenseKey(String v) { setString(licenseKey, v, null); }

  // Property: version
  /**
   * Slot for the <code>version</code> property.
   * @see com.syravex.license.BAbstractLicense#getVersion
   * @see com.syravex.license.BAbstractLicense#setVersion
   */
  public static final Property version =
    newProperty(4, 0, null);

  /**
   * Get the <code>version</code> property.
   * @see com.syravex.license.BAbstractLicense#version
   */
  public int getVersion() { return getInt(version); }

  /** 
   * Set the <code>version</code> property.
   * @see com.syravex.license.BAbstractLicense#version
   */
  public void setVersion(int v) { setInt(version, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  /** 
   * The <code>Type</code> for this model of object.
   * As an optimization, cache this once retrieved.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractLicense.class);

  //////////////////////////////////////////////////////////////////
  // Component
  //////////////////////////////////////////////////////////////////

  /**
   * Called when a property changes
   */
  public final void changed(Property prop, Context cx)
    {
    // Changes made while stopped, or while started() is still loading stored values, are not
    // written back and do not set the restart message.
    if (isRunning() && !starting)
    {
      if (prop == licenseKey)
      {
        // A new key takes effect only after a station restart, so it is written to the license
        // file and the user is prompted.
        setStatus("Please restart the station");
        LicenseMgr.updateLicense(this);
      }
      else
      {
        // Properties flagged user defined 1 are the licensed options. Changing one changes the
        // product code.
        if (Flags.isUserDefined1(this, prop))
        {
          makeCode();
          // The restart prompt appears only when the rebuilt code differs from the one shown, so
          // setting an option to its current value gives no prompt.
          if (!code.equals(getProductCode()))
          {
            setStatus("Please restart the station");
          }
          setProductCode(code);
          LicenseMgr.updateLicense(this);
        }
      }  
    }
    // Always forwarded, whether or not the change was handled above.
    super.changed(prop, cx);
  }

  // Component property toString
  public final String toString(Context cx) 
  { 
    // A non-empty status replaces the default text, so pending-restart messages show wherever the
    // component is listed.
    String status = getStatus();
    if (!status.equals("")) return status;
    return super.toString(cx); 
  }

  //////////////////////////////////////////////////////////////////
  // Icon
  //////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static BIcon icon = BIcon.std("lock.png");

  //////////////////////////////////////////////////////////////////
  //Package Protected
  //////////////////////////////////////////////////////////////////

  protected String getId()
  {
    // The module name is the product id. It is the key under which this product is stored in the
    // license file.
    return getType().getModule().getModuleName();
  }

  /**
   * Maps option property name to current value. The TreeMap sorts by name, so the reverse loop
   * does not affect the order.
   */
  protected java.util.Map getOptions()
  {
    java.util.Map map = new TreeMap();
    Property[] props = getPropertiesArray();
    for (int i = props.length; --i>=0;)
    {
      // Only properties flagged user defined 1 count as options.
      if (!Flags.isUserDefined1(this, props[i])) continue;
      map.put(props[i].getName(), get(props[i]));
    }
    return map;
  }

  /**
   * The code is host id, product id, then option values in option name order, joined by ':'. It is
   * upper-cased, spaces become '-', and 'O' becomes zero. For example, host "q1", module "demo"
   * and options a=10, b="low zone" give "Q1:DEM0:10:L0W-Z0NE".
   */
  protected  void makeCode()
  {
    code = LicenseMgr.getHostId()+":"+getId();
    java.util.Map map = getOptions();
    for(Iterator it = map.keySet().iterator(); it.hasNext();)
    {
      code = code+":"+map.get(it.next());
    }
    code = code.toUpperCase();
    code = code.replace(' ', '-');
    code = code.replace('O', '0');
  }

  /**
   * The text is decoded with the type of the property's current value, so id must name an existing
   * property holding a BSimple. On any failure the trace is printed and the property keeps its
   * value.
   */
  protected void setOption(String id,String option)
  {
    try
    {
      set(id,(BSimple)((BSimple)get(id)).decodeFromString(option));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Package protected
  ////////////////////////////////////////////////////////////////  

  /** 
   * Load the specified class by name.  This method
   * is used to interface with the object layer from
   * generated code.  If 'isArray' is true, then the
   * array version of the class is loaded (i.e. Foo[]).
   */
  static Class loadClass(String typeName, boolean isArray)
  {
    try
    {
      Class cls = Class.forName(typeName);
      if (!isArray) cls = cls.getComponentType();
      return cls;
    }
    catch (ClassNotFoundException e)
    {
      String errString = e.getMessage();
      throw new NoClassDefFoundError(errString);
    }
  }  

  //////////////////////////////////////////////////////////////////
  // Private
  //////////////////////////////////////////////////////////////////

  /** Cache variable for Class object. */
  static Class cachedClass = null;

  protected String code;
  private boolean starting;

  public void started() throws Exception
  {
    // The flag keeps changed() from saving or prompting while stored options are being applied.
    starting = true;
    try
    {
      // If the license file cannot be read, the component starts with its current values.
      LicenseMgr.loadLicense(this);
    }
    catch(Exception e)
    {
      //do nothing
    }
    // The code is built after stored options are applied, so it reflects the saved configuration.
    makeCode();
    setProductCode(code);
    // A version of 0 is raised to 1, so a started component never reports 0.
    if(getVersion()==0)setVersion(1);
    // The flag is cleared before super.started(), so later edits are saved.
    starting = false;
    super.started();
  }
}
