/*
 * Exercises the tenant Px views and widgets in a TestStation holding five meters of different
 * kinds. Most tests first call invoice(), which runs the station under a set clock so one meter
 * logs two hours of use and the suite gets one invoice. They then open a view in a workbench shell
 * with Ui.open and read its labels, list rows, links and buttons. Tests replace window and menu
 * hooks, which the @After method puts back after stopping the station; the needle and
 * relayout-label tests build their widgets without the station.
 */
package com.syravex.tenant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.syravex.tenant.BBooleanMeter;
import com.syravex.tenant.BInvoice;
import com.syravex.tenant.BMeter;
import com.syravex.tenant.BRatedBooleanMeter;
import com.syravex.tenant.BRatedNumericMeter;
import com.syravex.tenant.BScheduledBooleanMeter;
import com.syravex.tenant.BScheduledNumericMeter;
import com.syravex.tenant.BSuite;
import com.syravex.tenant.TestStation;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BHyperlinkLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWindow;
import javax.baja.ui.pane.BGridPane;

import org.junit.After;
import org.junit.Test;

public class PxWidgetsTest
{
  BBooleanMeter lights = new BBooleanMeter();
  /**
   * Order matters: meters[1] is the rated boolean meter whose rateSchedule child is opened below,
   * and each meter list is expected to show one row for each of these five.
   */
  BMeter[] meters = { lights, new BRatedBooleanMeter(), new BScheduledBooleanMeter(), new BScheduledNumericMeter(), new BRatedNumericMeter() };
  TestStation station = new TestStation(meters);

  @After public void stop()
  {
    station.stop();
    // Without this a hook set by one test, such as BWindow.onOpen below, would stay in force for
    // the next test.
    Ui.reset();
  }

  static BAbsTime at(int hour) { return BAbsTime.make(2024, BMonth.march, 5, hour, 0); }

  /** The lights (at a rate of 2) are on from 10 to 12; the suite is invoiced at 13. */
  BInvoice invoice() throws Exception
  {
    lights.setTitle("Lights");
    lights.setRateIn(new BStatusNumeric(2));
    station.suite.setAccount("A7");
    // The clock is set before start so the meter begins at 09:00 with the lights off and logs
    // nothing until 10:00.
    Clock.setTime(at(9));
    station.start();
    Clock.setTime(at(10));
    lights.setMeterIn(new BStatusBoolean(true));
    Clock.setTime(at(12));
    // On from 10:00 to 12:00 at rate 2: 2 hours × 2.000/Hr = $4.000, the line item checked in the
    // invoice list test.
    lights.setMeterIn(new BStatusBoolean(false));
    Clock.setTime(at(13));
    station.suite.invoice();
    // The suite has only this one invoice, numbered INV1000 in the checks below.
    return station.suite.getInvoices().getChildren(BInvoice.class)[0];
  }

  @Test public void everyPxViewDecodesAgainstItsComponent() throws Exception
  {
    BInvoice invoice = invoice();
    List<BComponent> all = new java.util.ArrayList<>(Arrays.asList(meters));
    // Besides the meters, the other components that carry Px views: the billing service, the
    // suite, its invoice folder, the invoice and the rated boolean meter's rate schedule.
    all.addAll(Arrays.asList(station.billing, station.suite, station.suite.getInvoices(), invoice, (BComponent)meters[1].get("rateSchedule")));
    Set<BOrd> files = new HashSet<>();
    // What a widget's start prints (a failure) on this thread is kept apart.
    PrintStream err = System.err;
    ByteArrayOutputStream failures = new ByteArrayOutputStream();
    Thread me = Thread.currentThread();
    // Bytes written to System.err from the test thread go to failures while other threads still
    // write to the real stream, so only output caused by opening these views is judged.
    System.setErr(new PrintStream(new java.io.OutputStream()
    {
      public void write(int b)
      {
        if (Thread.currentThread() == me) failures.write(b);
        else err.write(b);
      }
    }));
    try
    {
      for (BComponent c : all)
        for (Property p : c.getPropertiesArray())
          if (c.get(p) instanceof BPxView)
          {
            files.add(((BPxView)c.get(p)).getPxFile());
            // The view's content slot holds a BWidget only when its Px file decoded into one.
            assertTrue(Ui.open(c, p.getName()).getActiveView().get("content") instanceof BWidget);
          }
    }
    finally
    {
      // Restored in finally so a failing assertion does not leave System.err redirected for later
      // tests.
      System.setErr(err);
    }
    assertEquals("", failures.toString());
    // The set counts each Px file once even where several properties share it, so 33 is the number
    // of distinct files.
    assertEquals(33, files.size());
  }

  @Test public void listsStackEachChildsPageAndEmbeddedPagesAndDialogsShowTheirs() throws Exception
  {
    invoice();
    BNiagaraWbShell shell = Ui.open(station.suite, "SuiteHome");
    assertEquals(5, Ui.first(shell, BMeterList.class).getChildComponents().length);
    assertTrue(Ui.texts(shell).contains("|Lights|"));
    shell = Ui.open(station.suite, "OwnerMeters");
    assertEquals(5, Ui.first(shell, BMeterConfigList.class).getChildComponents().length);
    assertTrue(Ui.texts(shell).contains("|Boolean Meter with Rate Schedule|"));

    shell = Ui.open(station.billing, "OwnerHome");
    // The owner home embeds a page with a suite list; the single suite gives one row, showing
    // account A7.
    assertEquals(1, Ui.first(Ui.first(shell, BEmbeddedPxPage.class), BSuiteList.class).getChildComponents().length);
    assertTrue(Ui.texts(shell).contains("|A7|"));
    BWindow[] shown = new BWindow[1];
    // The hook keeps the window that the dialog label opens, so its labels can be read.
    BWindow.onOpen = w -> shown[0] = w;
    Ui.first(shell, BDialogLabel.class).mousePressed(null);
    assertTrue(Ui.texts(shown[0]).contains("Tenant Users|Account|A7|"));
  }

  @Test public void listsKeepTheLineBreaksOfTheirRowsPxFiles() throws Exception
  {
    invoice();
    Files.writeString(new File(station.home, "Row.px").toPath(),
      "<baja:GridPane>\n<baja:Label\ntext=\"Row\"/>\n<baja:Label><baja:Binding\nord=\"slot:account\"/></baja:Label>\n</baja:GridPane>\n");
    // The owner home's suite list uses this property as the Px page for each suite's row.
    station.suite.setOwnerSuiteSummary(new BPxView(BOrd.make("file:!Row.px")));
    assertTrue(Ui.texts(Ui.open(station.billing, "OwnerHome")).contains("|Row|A7|"));
    Files.writeString(new File(station.home, "MeterRow.px").toPath(), "<baja:Label\ntext=\"Row\"/>\n");
    lights.setMeterSummary(new BPxView(BOrd.make("file:!MeterRow.px")));
    // Both properties point at the same file, so the summary list and the config list both begin
    // with its label.
    lights.setMeterConfig(new BPxView(BOrd.make("file:!MeterRow.px")));
    assertTrue(Ui.texts(Ui.first(Ui.open(station.suite, "SuiteHome"), BMeterList.class)).startsWith("Row|"));
    assertTrue(Ui.texts(Ui.first(Ui.open(station.suite, "OwnerMeters"), BMeterConfigList.class)).startsWith("Row|"));
  }

  @Test public void invoiceListLinksEachInvoiceToItsPageOfMetersAndLineItems() throws Exception
  {
    BInvoice invoice = invoice();
    BNiagaraWbShell shell = Ui.open(station.suite.getInvoices(), "Invoices");
    // Index 1 is the second hyperlink found depth first, the invoice's own; the regex allows any
    // text between its number and its end date.
    BHyperlinkLabel link = Ui.all(shell, BHyperlinkLabel.class).get(1);
    assertTrue(link.getText(), link.getText().matches("INV1000: .* To March 5, 2024"));
    link.mousePressed(null);
    assertSame(invoice, shell.getActiveOrdTarget().get());
    String texts = Ui.texts(shell);
    // The line item reads 2 hours at 2.000/Hr for $4.000, the use logged in invoice().
    assertTrue(texts, texts.contains("|INV1000|") && texts.contains("|Lights|2.00000 Hr|2.000/Hr|$ 4.000|"));
    assertEquals("Lights", Ui.first(shell, BInvoiceLineItems.class).getModel().getValueAt(0, 0));

    Ui.first(shell, BBackButton.class).press();
    assertSame(station.suite.getInvoices(), shell.getActiveOrdTarget().get());
    // After a direct hyperlink to the invoice's view, Home still leads back to the invoice folder.
    shell.hyperlink(BOrd.make(invoice.getAbsoluteOrd() + "|view:OwnerInvoice"));
    Ui.first(shell, BHomeButton.class).press();
    assertSame(station.suite.getInvoices(), shell.getActiveOrdTarget().get());
  }

  @Test public void exportButtonWritesTheInvoicePdf() throws Exception
  {
    BInvoice invoice = invoice();
    File dir = new File(Sys.getBajaHome(), "temp");
    // listFiles returns null when the temp folder does not exist yet, so an empty set stands for
    // it.
    Set<File> before = new HashSet<>(Arrays.asList(dir.listFiles() == null ? new File[0] : dir.listFiles()));
    Ui.first(Ui.open(invoice, "Invoice"), BInvoiceExportButton.class).press();
    Set<File> after = new HashSet<>(Arrays.asList(dir.listFiles()));
    after.removeAll(before);
    // The file added by the press is the exported PDF.
    PdfReader pdf = new PdfReader(after.iterator().next().getPath());
    String text = new PdfTextExtractor(pdf).getTextFromPage(1);
    pdf.close();
    assertTrue(text, text.contains("INV1000") && text.contains("A7") && text.contains("Lights"));
  }

  @Test public void aMeterlessInvoicesExportLeavesOtherInvoicesTheirMeters() throws Exception
  {
    BSuite bare = new BSuite();
    // Added before invoice() so the station starts it along with the other suite.
    station.billing.add("Suite200", bare);
    BInvoice invoice = invoice();
    bare.invoice();
    Ui.first(Ui.open(bare.getInvoices().getChildren(BInvoice.class)[0], "Invoice"), BInvoiceExportButton.class).press();
    // The first invoice's page must still list its meter after the meterless one is exported.
    assertTrue(Ui.texts(Ui.open(invoice, "Invoice")).contains("|Lights|"));
  }

  @Test public void externalLinkButtonLinksWhereTheComponentSays() throws Exception
  {
    invoice();
    assertFalse(Ui.first(Ui.open(station.suite, "SuiteHome"), BExternalLinkButton.class).isVisible());
    station.suite.setHasExternalLink(true);
    station.suite.setExternalLinkText("Owner");
    station.suite.setExternalLinkOrd(station.billing.getAbsoluteOrd());
    // The view is opened again so it reads the new link settings.
    BNiagaraWbShell shell = Ui.open(station.suite, "SuiteHome");
    BExternalLinkButton button = Ui.first(shell, BExternalLinkButton.class);
    assertEquals("Owner", button.getText());
    button.press();
    assertSame(station.billing, shell.getActiveOrdTarget().get());
  }

  @Test public void needleTurnsWithItsValueWithinItsAngles()
  {
    BNeedle n = new BNeedle();
    n.startTree();
    // These angles fit 1.8 degrees per unit from 270 at value 0, turning clockwise, with values
    // held to 0..100: 25 → 315, 50 → 360 = 0, 150 held at 100 → 450 = 90, -5 held at 0 → 270;
    // counter-clockwise, 25 → 270 − 45 = 225.
    n.setValue(25);
    assertEquals(315, n.angle, 1e-9);
    n.setValue(50);
    assertEquals(0, n.angle, 1e-9);
    n.setValue(150);
    assertEquals(90, n.angle, 1e-9);
    n.setValue(-5);
    assertEquals(270, n.angle, 1e-9);
    n.setClockwise(false);
    n.setValue(25);
    assertEquals(225, n.angle, 1e-9);
  }

  @Test public void relayoutLabelLaysOutAgainAtWideningIntervals()
  {
    BGridPane pane = new BGridPane();
    BTbsRelayoutLabel label = new BTbsRelayoutLabel();
    label.setText("Owner");
    pane.add(null, label);
    pane.startTree();
    // The first four animate calls leave the label with width 0; the fifth lays it out.
    for (int i = 0; i < 4; i++) label.animate();
    assertEquals(0, label.getWidth(), 0);
    label.animate();
    double w = label.getWidth();
    assertTrue(w > 0);
    label.setText("Owner Home");
    // After the text change nine calls keep the old width and the tenth lays out again, so the
    // interval has widened from five calls to ten.
    for (int i = 0; i < 9; i++) label.animate();
    assertEquals(w, label.getWidth(), 0);
    label.animate();
    assertTrue(label.getWidth() > w);
  }
}
