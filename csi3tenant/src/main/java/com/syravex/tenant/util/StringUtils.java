package com.syravex.tenant.util;

import java.util.Vector;

import javax.baja.naming.SlotPath;

/**
 * Encapsulates various string utility functions.
 */
public class StringUtils
{
/**
 * Takes the specified string and returns an array of strings. Each
 * entry represents a non whitespace separated field in the string. 
 */
  public static final String[] fields(String in)
  {
    StringBuffer field = new StringBuffer(100);
    int length = in.length();
    Vector vector = new Vector(100);
    char c;
    
    for (int i=0; i<length; i++)
    {
      c = in.charAt(i);
     
      // Any character outside printable ASCII, including space and non-ASCII letters, ends a
      // field. Runs of such characters collapse, so " a  bc\t" gives {"a", "bc"}.
      if (c >= '!' && c <= '~')
        field.append(c);
      else
        if (field.length() > 0)
        {
          vector.addElement(field.toString());
          field.setLength(0);
        }
    }    

    if (field.length() > 0)
      vector.addElement(field.toString());

    length = vector.size();
    String[] out = new String[length];
    if (length == 0)
      return out;
      
    vector.copyInto(out);      
    
    return out;
  }

/**
 * Takes the specified string and returns an array of strings. Each
 * entry represents a delimited field in the string. 
 */
  public static final String[] fields(String in, char delimiter)
  {
    StringBuffer field = new StringBuffer(100);
    int length = in.length();
    Vector vector = new Vector(100);
    char c;
    
    for (int i=0; i<length; i++)
    {
      c = in.charAt(i);
     
      // Adjacent or trailing delimiters produce no empty fields: "a,,b," split on ',' gives {"a",
      // "b"}.
      if (c == delimiter)
      {
        if (field.length() > 0)
        {
          vector.addElement(field.toString());
          field.setLength(0);
        }
      }
      else
        field.append(c);
    }    

    if (field.length() > 0)
      vector.addElement(field.toString());

    length = vector.size();
    String[] out = new String[length];
    if (length == 0)
      return out;
      
    vector.copyInto(out);      
    
    return out;
  }

/**
 * Returns only the ASCII letters and digits of the supplied string.
 */
  public static String getAsciiChars(String in)
  {
    int length = in.length();
    StringBuffer buf = new StringBuffer(length);
    char c;

    for (int i=0; i<length; i++)
    {
      if ((c = in.charAt(i)) >= 'A' && c <= 'Z')
        buf.append(c);
      else if (c >= 'a' && c <= 'z')
        buf.append(c);
      else if (c >= '0' && c <= '9')
        buf.append(c);
    }
    
    return buf.toString().trim();
  }

/**
 * Parses a string to get a number in the standard format
 * 'float.float'. Leading non numeric characters are skipped and
 * parsing stops at the first non numeric character after a digit.
 * Also takes into account valid scientific notation ie
 * 5e3, 5.5e+9, -100e-3 etc..
 */
  public static final String getNumber(String in)
  {
    int length = in.length();
    StringBuffer buf = new StringBuffer();
    boolean dot = false, digit = false, minus = false, ecalled = false;
    char c;

    // Characters before the first digit are skipped. After a digit, any unhandled character, a minus
    // included, stops parsing, so "abc-12.5e+3xyz" yields "-12.5e+3" and "10-20" yields "10".
    for (int i=0; i<length; i++)
    {
      if ((c = in.charAt(i)) == '-' && !minus && !digit)
      {
        buf.append('-');
        minus = true;
      }
      else if (c == '.' && !dot)
      {
        buf.append(c);
        dot = true;
      }
      else if (Character.isDigit(c))
      {
        buf.append(c);
        digit = true;
      }
      else if (!ecalled && (c == 'e' || c == 'E'))
      {
        // An exponent is kept only after a digit and only when a digit follows it, optionally
        // after one sign. "12ex" yields "12".
        if (digit)
        {
          String exponent = "e";
          if (i+1 < length)
          {
            if ((c = in.charAt(i+1)) == '-' || c == '+')
            {
              if (i+2 >= length)
                break;

              exponent = exponent + c;
              c = in.charAt(i+2);
              // Steps past the sign so the loop's own increment lands on the exponent's first
              // digit.
              i++;
            }
            
            if (Character.isDigit(c))
            {  
              buf.append(exponent);
              ecalled = true;
            }
            else
              break;
          }
        }
      }
      else if (digit)
        break;
    }    

    return buf.toString();
  }

/**
 * Attempts to make a valid name in the same fashion as trying to
 * make a valid Java identifier.
 */
  public static String makeValidName(String name)
  {
    if (SlotPath.isValidName(name))
      return name;

    StringBuffer buf = new StringBuffer(name);
    int max = buf.length();    
    
    // Walking from the end keeps deletions from shifting characters not yet visited.
    while (--max >= 0)
    {
      char c = buf.charAt(max);

      if (Character.isIdentifierIgnorable(c))
        buf.deleteCharAt(max);
      else
        if (!Character.isJavaIdentifierPart(c))
          buf.deleteCharAt(max);
    }

    // Returns null when no identifier characters survive. A name starting with a digit gains a
    // leading underscore, so "3way" becomes "_3way".
    if (buf.length() == 0)
      return null;
    else
      if (!Character.isJavaIdentifierStart(buf.charAt(0)))
        buf.insert(0, '_');

    name = buf.toString();  
    // Escaping is the fallback; null is returned if even the escaped name is rejected.
    if (!SlotPath.isValidName(name))
      name = SlotPath.escape(name);

    if (!SlotPath.isValidName(name))
      return null;  
    else
      return name;
  } 

/**
 * Renders the supplied string into a printable format, with
 * non printable controls enclosed in <>.
 */
  public static final String printable(String in)
  {
    int max = in.length(), c = 0;
    StringBuffer buf = new StringBuffer(max);
    
    for (int i = 0; i < max; i++)
    {
      if ((c = in.charAt(i)) < 0x20 || c > 0x7e)
        switch(c)
        {
          case 0x0a:
            buf.append("<\\n>");
            break; 
          
          case 0x0d:
            buf.append("<\\r>");
            break; 
          
          case 0x1b:
            buf.append("<esc>");
            break; 
          
          case 0x20:
            buf.append(' ');
            break;  
              
          default:
            buf.append('<');        
            buf.append(c);         
            buf.append('>');        
            break; 
        }
      else
        buf.append((char)c);      
    }  

    return buf.toString().trim();
  }

/**
 * Trims a specified string of any unwanted characters.
 */
  public static final String trim(String in)
  {
    int max = in.length(), c = 0;
    StringBuffer buf = new StringBuffer(max);
    
    for (int i = 0; i < max; i++)
    {
      if ((c = in.charAt(i)) < 0x20 || c > 0x7e)
        buf.append(' ');
      else
        buf.append((char)c);      
    }  

    return buf.toString().trim();
  }

}
