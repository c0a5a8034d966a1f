package com.syravex.tenant;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * OrdScheme for <code>csi3tenant</code>.
 */
public class BCsi3TenantOrdScheme
extends BOrdScheme
{
 
  /**
   * Singleton constructor
   */
  private BCsi3TenantOrdScheme()
  {
    // Registers under the scheme id "csi3tenant".
    super("csi3tenant");
  }

  /**
   * The singleton instance.
   */
  public static final BCsi3TenantOrdScheme INSTANCE =
    new BCsi3TenantOrdScheme();

  //////////////////////////////////////////////////////////////////
  // Resolve
  //////////////////////////////////////////////////////////////////

  /** Invoke the base's action slot and target its result. */
  public OrdTarget resolve(OrdTarget base, OrdQuery query) 
    throws SyntaxException, UnresolvedException
  {
    // The base must resolve to an action slot, or the cast throws ClassCastException.
    BComponent component = base.getComponent();
    Action action = (Action) base.getSlotInComponent();
  	// The action is invoked with no argument. Its return value becomes the target of the ord.
  	BValue result = component.invoke(action,null); 
    return new OrdTarget(base, result);
  }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsi3TenantOrdScheme.class);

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
