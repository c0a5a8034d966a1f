/*
 * Checks how an invoice is built from one boolean meter's usage. It covers the totals from fees,
 * minimum, adjustment and tax, the line-item and meter-summary tables, and the auto-invoice
 * e-mail. That mail lands in the station outbox as a directory of attachments.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.syravex.tenant.util.BComplexTable;

import java.io.File;
import java.nio.file.Files;

import javax.baja.collection.Column;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Test;

public class BInvoiceTest
{
  BBooleanMeter meter = new BBooleanMeter();
  TestStation station = new TestStation(meter);
  BSuite suite = station.suite;

  @After public void stop() { station.stop(); }

  /**
   * Whole hours on 5 March 2024.
   */
  static BAbsTime at(int hour) { return BAbsTime.make(2024, BMonth.march, 5, hour, 0); }

  /** Two hours of use at a rate of 2, invoiced an hour later. */
  BInvoice invoice() throws Exception
  {
    // The meter is on from 10:00 to 12:00 at rate 2, so the invoice made at 13:00 carries 4 in
    // charges.
    use();
    suite.invoice();
    return suite.getInvoices().getChildren(BInvoice.class)[0];
  }

  void use() throws Exception
  {
    meter.setTitle("Lights");
    meter.setRateIn(new BStatusNumeric(2));
    Clock.setTime(at(9));
    station.start();
    Clock.setTime(at(10));
    meter.setMeterIn(new BStatusBoolean(true));
    Clock.setTime(at(12));
    meter.setMeterIn(new BStatusBoolean(false));
    Clock.setTime(at(13));
  }

  /**
   * Charges of 4 plus a fee of 5 make 9, which is raised to the minimum of 12. Tax at 10% brings
   * the total to 13.2, and both the minimum and the fee end up flagged as enabled.
   */
  @Test public void recalculatesFromRecordsFeesAdjustmentMinimumAndTax() throws Exception
  {
    suite.setFee1(5);
    suite.setMinInvoice(12);
    suite.setTaxRate(0.1);
    BInvoice invoice = invoice();
    assertEquals(4, invoice.getCharges(), 1e-9);
    assertEquals(12, invoice.getSubtotal(), 1e-9);
    assertEquals(13.2, invoice.getTotal(), 1e-9);
    assertTrue(invoice.getMinInvoiceEnabled() && invoice.getFee1Enabled());

    // The expected values fit 4 + 5 + 5 = 14, now above the minimum. Tax is then 1.4 and the total
    // 15.4.
    invoice.setAdjustment(5);
    invoice.recalculate();
    assertEquals(1.4, invoice.getTax(), 1e-9);
    assertEquals(15.4, invoice.getTotal(), 1e-9);
  }

  @Test public void listsLineItemsAndMeterSummariesAsTables() throws Exception
  {
    BInvoice invoice = invoice();
    BComplexTable items = invoice.getLineItems();
    StringBuilder names = new StringBuilder();
    for (Column c : items.getColumns().list()) names.append(c.getName()).append(' ');
    // The names are concatenated with a trailing space each, so the order of the columns is part
    // of the check.
    assertEquals("meter user start end quantity rate cost ", names.toString());
    assertEquals(1, items.size());
    // Column 0 is the meter title and column 6 the cost, formatted with five decimals.
    assertEquals("Lights", items.getString(0, items.getColumns().get(0)));
    assertEquals("4.00000", items.getString(0, items.getColumns().get(6)));

    BComplexTable summaries = invoice.getMeterSummaries();
    BMeterSummary row = (BMeterSummary)summaries.get(0);
    // Summary fields are preformatted strings, with units and a currency sign.
    assertEquals("2.00000 Hr", row.getQuantity());
    assertEquals("2.000/Hr", row.getAverageRate());
    assertEquals("$ 4.000", row.getAmount());
  }

  /**
   * Joins the extracted text of every page; PdfReader numbers pages from 1.
   */
  static String pdfText(File pdf) throws Exception
  {
    PdfReader reader = new PdfReader(pdf.getPath());
    StringBuilder s = new StringBuilder();
    for (int p = 1; p <= reader.getNumberOfPages(); p++) s.append(new PdfTextExtractor(reader).getTextFromPage(p));
    reader.close();
    return s.toString();
  }

  @Test public void autoInvoiceEmailsThePdfWithLineItemsAsCsvOrPdf() throws Exception
  {
    // The sender, recipients and account are set before the usage, because the mail and the CSV
    // both carry them.
    station.billing.setInvoiceFrom((BEmailAddress)BEmailAddress.NULL.decodeFromString("owner@example.com"));
    suite.setEmailRecipients((BEmailAddressList)BEmailAddressList.NULL.decodeFromString("tenant@example.com"));
    suite.setAccount("A7");
    use();
    // This is the first invoice number, INV1000. The CSV starts with the account and suite name,
    // then a header row.
    suite.autoInvoiceNow();
    File[] sent = station.outbox();
    assertEquals(1, sent.length);
    String invoicePdf = pdfText(new File(sent[0], "invoice.pdf"));
    assertTrue(invoicePdf, invoicePdf.contains("INV1000") && invoicePdf.contains("Lights 2.00000 Hr"));
    assertTrue(invoicePdf, invoicePdf.contains("$ 4.000") && invoicePdf.contains("2.00000 2.00000 4.00000") && invoicePdf.contains("Total 4.00"));
    String csv = new String(Files.readAllBytes(new File(sent[0], "invoice.csv").toPath()));
    assertTrue(csv, csv.startsWith("A7\nSuite100\n\nMeter,User,Start,End,Rate,Quantity\n\n\"Lights\",\"\",05-Mar-2024 10:00"));
    assertTrue(csv, csv.endsWith(",2.00000,2.00000\n"));

    // With line items switched to PDF, re-sending produces a second message. That message carries
    // details.pdf, listing the meter.
    suite.setEmailLineItems(BEmailDetailsEnum.pdf);
    suite.getInvoices().getChildren(BInvoice.class)[0].recalculateSendEmail();
    sent = station.outbox();
    assertEquals(2, sent.length);
    assertTrue(pdfText(new File(sent[1], "details.pdf")).contains("Lights"));
  }
}
