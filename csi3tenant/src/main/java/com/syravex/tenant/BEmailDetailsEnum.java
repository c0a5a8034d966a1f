package com.syravex.tenant;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailDetailsEnum defines tenant email options for detailed invoice reporting.
 */
public final class BEmailDetailsEnum
  extends BFrozenEnum
{ 
  /**
   * The ordinals identify the three choices. Each instance below is built from one of them.
   */
  public final static int NONE   = 0;
  public final static int CSV    = 1;
  public final static int PDF    = 2;

  public static final BEmailDetailsEnum 
    none      = new BEmailDetailsEnum(NONE),
    csv       = new BEmailDetailsEnum(CSV),
    pdf       = new BEmailDetailsEnum(PDF);

  
  private BEmailDetailsEnum(int ordinal) { super(ordinal); }
  public final Type getType() { return TYPE; }

  public static final BEmailDetailsEnum make(int ordinal)
  {
    // Looks up an instance from the range by its ordinal.
    return (BEmailDetailsEnum)none.getRange().get(ordinal, false);
  }

  public static final BEmailDetailsEnum make(String tag)
  {
    // Looks up an instance by its tag. The tags follow the field names none, csv and pdf.
    return (BEmailDetailsEnum)none.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  /** 
   * The <code>Type</code> for this model of object.
   * As an optimization, cache this once retrieved.
   */
  public static final Type TYPE = Sys.loadType(BEmailDetailsEnum.class);

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  /** Cache variable for Class object. */
  static Class cachedClass = null;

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
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
