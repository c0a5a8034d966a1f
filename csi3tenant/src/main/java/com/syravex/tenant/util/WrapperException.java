/*
 * Unchecked wrapper whose message, string form and printed stack traces all come from the wrapped
 * throwable, so the wrapper's own stack is never printed.
 */
package com.syravex.tenant.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wraps a throwable in an unchecked exception, delegating messages
 * and stack traces to the wrapped throwable.
 */
public class WrapperException extends RuntimeException
{
  Throwable inner;

  public String getLocalizedMessage()
  {
    return inner.getLocalizedMessage();
  }
  
  public String getMessage()
  {
    return inner.getMessage();
  }
  
  public Throwable getWrapped()
  {
    // Nested wrappers are unwrapped recursively, so this returns the innermost throwable that is
    // not a WrapperException.
    if (inner instanceof WrapperException)
      return ((WrapperException)inner).getWrapped();
    
    return inner;  
  }
  
  public void printStackTrace()
  {
    inner.printStackTrace();
  }
  
  public void printStackTrace(PrintStream out)
  {
    inner.printStackTrace(out);
  }
  
  public void printStackTrace(PrintWriter wr)
  {
    inner.printStackTrace(wr);
  }
  
  public String toString()
  {
    return inner.toString();
  }

  public WrapperException(Throwable t)
  {
    inner = t;
  }
}
