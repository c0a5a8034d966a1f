package com.syravex.tenant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syravex.tenant.util.BBooleanToNumeric;
import com.syravex.tenant.util.BDateTime;
import com.syravex.tenant.util.BHours;
import com.syravex.tenant.util.BRateSelect;
import com.syravex.tenant.util.ByteUtils;
import com.syravex.tenant.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BMonth;

import org.junit.After;
import org.junit.Test;

public class UtilTest
{
  TestStation station = new TestStation();

  @After public void stop() { station.stop(); }

  @Test public void booleanToNumericAndRateSelectSetOutFromTheirInputs() throws Exception
  {
    BBooleanToNumeric toNumeric = new BBooleanToNumeric();
    toNumeric.setOnValue(new BStatusNumeric(5));
    BRateSelect select = new BRateSelect();
    select.setRateIn3(new BStatusNumeric(0.3));
    station.station.add("toNumeric", toNumeric);
    station.station.add("select", select);
    station.start();
    assertEquals(0.3, select.getOut().getValue(), 0);

    toNumeric.setIn(new BStatusBoolean(true));
    assertEquals(5, toNumeric.getOut().getValue(), 0);
    toNumeric.setIn(new BStatusBoolean(false));
    assertEquals(0, toNumeric.getOut().getValue(), 0);

    select.setRateIn1(new BStatusNumeric(0.1));
    assertEquals(0.1, select.getOut().getValue(), 0);
    select.setRateIn1(new BStatusNumeric(0));
    assertEquals(0.3, select.getOut().getValue(), 0);
    select.setRateIn3(new BStatusNumeric(0.3, BStatus.nullStatus));
    assertTrue(select.getOut().getStatus().isNull());
  }

  @Test public void dateTimeAndHoursEncodeAndDecode() throws Exception
  {
    BDateTime date = BDateTime.make(2024, BMonth.may, 2);
    assertEquals(date, BDateTime.DEFAULT.decodeFromString(date.encodeToString()));
    assertEquals("2 May 2024", date.toString(null));
    assertEquals(-1, date.compareTo(BDateTime.make(2024, BMonth.may, 3)));
    assertEquals(0, date.compareTo(BDateTime.make(date.getLong())));

    BHours hours = (BHours)BHours.DEFAULT.decodeFromString("7");
    assertEquals(7 * 3600000L, hours.getMillis());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    hours.encode(new DataOutputStream(out));
    assertEquals(hours, BHours.DEFAULT.decode(new DataInputStream(new ByteArrayInputStream(out.toByteArray()))));
    try
    {
      BHours.DEFAULT.decodeFromString("x");
      fail();
    }
    catch (IOException e)
    {
      assertEquals("Invalid integer: x", e.getMessage());
    }
  }

  @Test public void byteAndStringHelpers() throws Exception
  {
    byte[] b = new byte[4];
    ByteUtils.writeInt(0x04030201, b, 0);
    assertArrayEquals(new byte[] { 1, 2, 3, 4 }, b);
    assertEquals(0x04030201, ByteUtils.readInt(b, 0));
    ByteUtils.writeU32(0xFFFFFFFFL, b, 0);
    assertEquals(0xFFFFFFFFL, ByteUtils.readU32(b, 0));
    ByteUtils.writeU16(0x11170, b, 0);
    assertEquals(0x1170, ByteUtils.readU16(b, 0));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteUtils.writeFloat(-1.5f, out);
    assertEquals(-1.5f, ByteUtils.readFloat(new ByteArrayInputStream(out.toByteArray())), 0);
    // A stream that hands over one byte at a time still gives whole values; one that ends early fails.
    InputStream slow = new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 })
    {
      public int read(byte[] b, int off, int len) { return super.read(b, off, Math.min(len, 1)); }
    };
    assertEquals(0x04030201, ByteUtils.readInt(slow));
    assertEquals(0x0605, ByteUtils.readU16(slow));
    assertEquals(0x0A090807L, ByteUtils.readU32(slow));
    try
    {
      ByteUtils.readU16(new ByteArrayInputStream(new byte[1]));
      fail();
    }
    catch (EOFException e)
    {
    }

    assertArrayEquals(new String[] { "a", "bc" }, StringUtils.fields(" a  bc\t"));
    assertArrayEquals(new String[] { "a", "b" }, StringUtils.fields("a,,b,", ','));
    assertEquals("-12.5e+3", StringUtils.getNumber("abc-12.5e+3xyz"));
    assertEquals("10", StringUtils.getNumber("10-20"));
    assertEquals("_3way", StringUtils.makeValidName("3 way"));
    assertEquals("a<\\n>b<7>", StringUtils.printable("a\nb\u0007"));
  }
}
