/*
 * Routes user add, list and remove calls either straight to the installed Baja user service or,
 * when that service is an instance of the class loaded from the csi3user module, to that service's
 * addUser, getUsers and removeUser methods found by reflection. Class and method lookups are
 * cached in static fields on first use. Reflective failures are rethrown as WrapperException.
 */
package com.syravex.tenant.util;

import java.lang.reflect.Method;

import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Provides utility methods for managing users based on Baja core 
 * supplied mechanisms.
 */
public class UserUtils
{
/**
 * Returns true if the installed user service is CSI3 based.
 */
  public static boolean isCsi3UserService()
  {
    return isCsi3UserService(BUserService.getService());
  }
  
/**
 * Returns true if the specified user service is CSI3 based.
 */
  public static boolean isCsi3UserService(BUserService us)
  {
    try
    {
      // The class is cached only once it is found; if the module does not load, false is returned
      // and the lookup is tried again on the next call.
      if (userServiceClass == null)
      {
        BModule module = Sys.loadModule("csi3user");
      
        if (module == null)
          return false;
          
        userServiceClass = module.loadClass("com.syravex.user.BCsi3UserService");  
      }    
      
      // Any exception while loading is swallowed below, so an unavailable module reads as a
      // non-CSI3 service.
      return userServiceClass.isInstance(us);
    }
    catch (Exception e)
    {
    }  
      
    return false;
  } 
  
  public static void addUser(String[] rolePath, String name, BUser user)
  {
    BUserService us = BUserService.getService();
    if (!isCsi3UserService(us))
    {
      us.add(name, user);
      return;
    }      
  
    try
    {
      if (addUser == null)  
      {
        if (stringArrayClass == null)
          stringArrayClass = classForName("[Ljava.lang.String;", true);
        // With wantArray false, classForName returns the component type, so stringClass becomes
        // String and userClass becomes BUser, giving the signature addUser(String[], String,
        // BUser).
        if (stringClass == null)
          stringClass = classForName("[Ljava.lang.String;", false);
        if (userClass == null)
          userClass = classForName("[Ljavax.baja.user.BUser;", false);

        Class[] types = new Class[] 
        { 
          stringArrayClass,
          stringClass,
          userClass
        };
        
        // The Method is looked up on the service's runtime class the first time and reused by
        // every later call.
        addUser = us.getClass().getMethod("addUser", types);
      }  
    
      Object[] params = new Object[] { rolePath, name, user };
      addUser.invoke(us, params);
    }
    catch (Exception e)
    {
      // Lookup and invocation failures leave as an unchecked WrapperException, including
      // exceptions thrown inside the invoked method, which arrive wrapped in
      // InvocationTargetException.
      throw new WrapperException(e);
    }
  }
  
  public static BUser getUser(String id)
  {
    return BUserService.getService().getUser(id);
  }  
  
  public static BUser[] getUsers(String[] rolePath)
  {
    BUserService us = BUserService.getService();
    
    if (!isCsi3UserService(us))
    {
      if (userClass == null)
        userClass = classForName("[Ljavax.baja.user.BUser;", false);

      // Here userClass is BUser itself, so this returns the service's BUser children, and rolePath
      // plays no part on this path.
      return (BUser[])us.getChildren(userClass);
    }
  
    try
    {
      if (getUsers == null)   
      {
        if (stringArrayClass == null)
          stringArrayClass = classForName("[Ljava.lang.String;", true);

        Class[] types = new Class[] { stringArrayClass };
        getUsers = us.getClass().getMethod("getUsers", types);
      }  
    
      Object[] params = new Object[] { rolePath };
      return (BUser[])getUsers.invoke(us, params);
    }
    catch (Exception e)
    {
      throw new WrapperException(e);
    }
  }

  public static void removeUser(String userName)
  {
    BUserService us = BUserService.getService();
    if (!isCsi3UserService(us))
    {
      us.remove(userName);
      return;
    }      
  
    try
    {
      if (removeUser == null)   
      {
        if (stringClass == null)
          stringClass = classForName("[Ljava.lang.String;", false);

        Class[] types = new Class[] { stringClass };
        removeUser = us.getClass().getMethod("removeUser", types);
      }  
    
      Object[] params = new Object[] { userName };
      removeUser.invoke(us, params);
    }
    catch (Exception e)
    {
      throw new WrapperException(e);
    }
  }
  
/**
 * Loads the named array class, or its component type when wantArray is
 * false.
 */
  static Class classForName(String name, boolean wantArray)
  {
    try
    {
      Class c = Class.forName(name); 
      
      if (!wantArray)
        c = c.getComponentType();

      return c;
    }
    catch (ClassNotFoundException e)
    {
      // A missing class surfaces as an unchecked NoClassDefFoundError carrying the original
      // message.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  private static Method addUser = null;
  private static Method getUsers = null;
  private static Method removeUser = null;
  private static Class userServiceClass = null;

  static Class stringArrayClass, stringClass, userClass;
}
