package com.syravex.tenant.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides access to various primitive data type utilities.
 */
public class ByteUtils
{
/**
 * Prints to the console the supplied byte array in hex.
 */
  public static final void debug(byte[] bytes)
  {
    // Throws NullPointerException on a null array, before anything is printed.
    debug(bytes, 0, bytes.length);
  }
  
/**
 * Prints to the console the supplied byte array in hex. 
 */
  public static final void debug(byte[] bytes, int offset, int length)
  {
    // Prints bytes offset through offset+length-1; that range must lie inside the array, or
    // indexing throws partway through the output.
    for (int i = offset, max = offset + length; i < max; i++)
    {
      // The mask stops negative bytes from sign-extending. There is no zero padding, so {0x0A,
      // 0xFF} prints "a.ff.".
      System.out.print(Integer.toHexString(bytes[i] & 0xff));
      System.out.print('.');
    }

    System.out.println();
  }

/**
 * Generates a scrambled representation of the specified string as
 * twenty upper case letters in groups of four separated by dashes,
 * returned as a byte array.
 */
  public static byte[] getBytes(String s)
  {
    int length = s.length();
    int[] a = new int[20];
    int sum = 0;

    // The character sum picks the multiplier for every position, so changing any one character
    // reshuffles the whole result.
    for (int i = length; --i >= 0;)
      sum += (int)s.charAt(i);

    // Characters are taken last to first and folded into 20 slots; a 21st character wraps back
    // into slot 0.
    for (int index = 0, i = length; --i >= 0; index++)
    {
      if (index >= 20)
        index = 0;

      // The multiplier comes from the seven-entry set table, indexed by (sum + i) % 7.
      a[index] += (int)s.charAt(i) * set[(sum + i) % 7];
    }

    length = 0;
    StringBuffer buffer = new StringBuffer();

    // Slots are emitted from 19 down to 0, with a dash before every fourth letter. For "A": sum is
    // 65, 65 % 7 = 2, slot 0 holds 65 * 3 = 195, and 195 % 26 = 13, giving
    // "AAAA-AAAA-AAAA-AAAA-AAAN".
    for (int i=20; --i>=0; length++)
    {
      if (length > 0 && length%4 == 0)
        buffer.append('-');

      buffer.append((char)((int)a[i] % 26 + 65));
    }

    return buffer.toString().getBytes();
  }

/**
 * Returns an ASCII string representation of the supplied byte array
 * and length.
 */
  public static String readAscii(byte[] bytes, int offset, int size)
  {
    StringBuffer buf = new StringBuffer();

    while (--size >= 0)
    {
      buf.append((char)bytes[offset]);
      offset++;
    }

    return buf.toString();
  }

/**
 * Returns a float value from 4 bytes starting at index.
 * @param bytes The byte array
 * @param index The offset of the first byte.
 */
  public static float readFloat(byte[] bytes, int index)
  {
    return Float.intBitsToFloat(readInt(bytes, index));
  }

/**
 * Returns a float value from 4 bytes from the specified input stream.
 * @param in The input stream.
 */
  public static float readFloat(InputStream in) throws IOException
  {
    return Float.intBitsToFloat(readInt(in));
  }

/**
 * Returns an int value from 4 bytes starting at index.
 * @param b The byte array
 * @param i The offset of the first byte.
 */
  public static int readInt(byte[] b, int i)
  {
    // Little-endian in practice: {0x01, 0x02, 0x03, 0x04} yields 0x04030201. Each byte is masked
    // so a negative byte does not fill the upper bits with ones.
    if (bigEndian)
      return ((b[i  ]&0xff)<<24)|
             ((b[i+1]&0xff)<<16)|
             ((b[i+2]&0xff)<< 8)|
             ( b[i+3]&0xff);
    else
      return  (b[i  ]&0xff)      |
             ((b[i+1]&0xff)<< 8) |
             ((b[i+2]&0xff)<<16) |
             ((b[i+3]&0xff)<<24);
  }

/**
 * Returns an int value from 4 bytes from the specified input stream.
 * @param in The input stream.
 */
  public static int readInt(InputStream in) throws IOException
  {
    byte[] b = new byte[4];
    new DataInputStream(in).readFully(b);

    return readInt(b, 0);
  }

/**
 * Returns an unsigned short value from 2 bytes starting at index.
 * @param b The byte array
 * @param i The offset of the first byte.
 */
  public static int readU16(byte[] b, int i)
  {
    if (bigEndian)
      return ((b[i]&0xff)<<8) | (b[i+1]&0xff);
    else
      return  (b[i]&0xff)     | ((b[i+1]&0xff)<<8);
  }

/**
 * Returns an unsigned short value from 2 bytes from the specified 
 * input stream.
 * @param in The input stream.
 */
  public static int readU16(InputStream in) throws IOException
  {
    byte[] b = new byte[2];
    new DataInputStream(in).readFully(b);

    return readU16(b, 0);
  }

/**
 * Returns an unsigned int value from 4 bytes starting at index.
 * @param b The byte array
 * @param i The offset of the first byte.
 */
  public static long readU32(byte[] b, int i)
  {
    // Widening to long before shifting keeps the top byte from making the result negative: {0xFF,
    // 0xFF, 0xFF, 0xFF} gives 4294967295, not -1.
    if (bigEndian)
      return ((long)(b[i  ]&0xff)<<24)|
             ((long)(b[i+1]&0xff)<<16)|
             ((long)(b[i+2]&0xff)<< 8)|
             (long)( b[i+3]&0xff);
    else
      return  (long)(b[i  ]&0xff)      |
             ((long)(b[i+1]&0xff)<< 8) |
             ((long)(b[i+2]&0xff)<<16) |
             ((long)(b[i+3]&0xff)<<24);
  }

/**
 * Returns an unsigned int long value from 4 bytes from the specified
 * input stream.
 * @param in The input stream.
 */
  public static long readU32(InputStream in) throws IOException
  {
    byte[] b = new byte[4];
    new DataInputStream(in).readFully(b);

    return readU32(b, 0);
  }

/**
 * Writes a float value into 4 bytes in specified byte array at offset.
 * @param value The value to write.
 * @param bytes The byte array.
 * @param index The offset of the first byte in which to write.
 */
  public static void writeFloat(float value, byte[] bytes, int index)
  {
    // floatToIntBits collapses every NaN to one canonical pattern, so NaN payloads do not
    // round-trip.
    writeInt(Float.floatToIntBits(value), bytes, index);
  }

/**
 * Writes a float value into 4 bytes to the specified output stream.
 * @param value The value to write.
 * @param out The output stream.
 */
  public static void writeFloat(float value, OutputStream out) throws IOException
  {
    writeInt(Float.floatToIntBits(value), out);
  }

/**
 * Writes an int value into 4 bytes in specified byte array at offset.
 * @param n The value to write.
 * @param b The byte array.
 * @param i The offset of the first byte in which to write.
 */
  public static void writeInt(int n, byte[] b, int i)
  {
    // Byte order mirrors readInt, so writeInt followed by readInt at the same offset returns n
    // unchanged.
    if (bigEndian)
    {
      b[i  ] = (byte)(n>>>24 & 0xff);
      b[i+1] = (byte)(n>>>16 & 0xff);
      b[i+2] = (byte)(n>>> 8 & 0xff);
      b[i+3] = (byte)(n      & 0xff);
    }
    else
    {
      b[i  ] = (byte)(n      & 0xff);
      b[i+1] = (byte)(n>>> 8 & 0xff);
      b[i+2] = (byte)(n>>>16 & 0xff);
      b[i+3] = (byte)(n>>>24 & 0xff);
    }
  }

/**
 * Writes an int value into 4 bytes to the specified output stream.
 * @param n The value to write.
 * @param out The output stream.
 */
  public static void writeInt(int n, OutputStream out) throws IOException
  {
    if (bigEndian)
    {
      out.write(n>>>24 & 0xff);
      out.write(n>>>16 & 0xff);
      out.write(n>>> 8 & 0xff);
      out.write(n & 0xff);
    }
    else
    {
      out.write(n      & 0xff);
      out.write(n>>> 8 & 0xff);
      out.write(n>>>16 & 0xff);
      out.write(n>>>24 & 0xff);
    }
  }

/**
 * Writes an unsigned short value into 2 bytes in specified byte
 * array.
 * @param n The value to write.
 * @param b The byte array.
 * @param i The offset of the first byte in which to write.
 */
  public static void writeU16(int n, byte[] b, int i)
  {
    // Bits above 16 are dropped: 70000 (0x11170) is written as 0x70, 0x11.
    if (bigEndian)
    {
      b[i  ] = (byte)(n>>>8 & 0xff);
      b[i+1] = (byte)(n     & 0xff);
    }
    else
    {
      b[i  ] = (byte)(n     & 0xff);
      b[i+1] = (byte)(n>>>8 & 0xff);
    }
  }

/**
 * Writes an unsigned short value into 2 bytes to the specified
 * output stream.
 * @param n The value to write.
 * @param out The output stream.
 */
  public static void writeU16(int n, OutputStream out) throws IOException
  {
    if (bigEndian)
    {
      out.write(n>>>8 & 0xff);
      out.write(n     & 0xff);
    }
    else
    {
      out.write(n     & 0xff);
      out.write(n>>>8 & 0xff);
    }
  }

/**
 * Writes a long value into 4 bytes in specified byte array.
 * @param n The value to write.
 * @param b The byte array.
 * @param i The offset of the first byte in which to write.
 */
  public static void writeU32(long n, byte[] b, int i)
  {
    // Only the low 32 bits of n are written: 0x100000001L is stored as 01 00 00 00.
    if (bigEndian)
    {
      b[i  ] = (byte)(n>>>24 & 0xff);
      b[i+1] = (byte)(n>>>16 & 0xff);
      b[i+2] = (byte)(n>>> 8 & 0xff);
      b[i+3] = (byte)(n      & 0xff);
    }
    else
    {
      b[i  ] = (byte)(n      & 0xff);
      b[i+1] = (byte)(n>>> 8 & 0xff);
      b[i+2] = (byte)(n>>>16 & 0xff);
      b[i+3] = (byte)(n>>>24 & 0xff);
    }
  }

/**
 * Writes a long value into 4 bytes to the specified output stream.
 * @param n The value to write.
 * @param out The output stream.
 */
  public static void writeU32(long n, OutputStream out) throws IOException
  {
    if (bigEndian)
    {
      out.write((byte)(n>>>24 & 0xff));
      out.write((byte)(n>>>16 & 0xff));
      out.write((byte)(n>>> 8 & 0xff));
      out.write((byte)(n      & 0xff));
    }
    else
    {
      out.write((byte)(n      & 0xff));
      out.write((byte)(n>>> 8 & 0xff));
      out.write((byte)(n>>>16 & 0xff));
      out.write((byte)(n>>>24 & 0xff));
    }
  }

  /**
   * Private and never reassigned in this class, so every read and write here is little-endian.
   */
  private static boolean bigEndian = false;
  private static final byte[] set = {53,13,3,41,23,17,37};  

}
