/*
 * A button whose command renders the invoice being edited to a temporary PDF and opens it in the
 * operating system's default viewer. The invoice comes from the nearest BWbEditor ancestor. Its
 * invoice export view is exported through BPxViewToPdf into a file under the Baja home temp
 * directory. Then gnome-open on Linux, or cmd.exe start elsewhere, is run on that file.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BInvoice;
import com.tridium.pdf.BPxViewToPdf;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.baja.agent.BPxView;
import javax.baja.file.ExportOp;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.TextUtil;
import javax.baja.workbench.BWbEditor;

public class BInvoiceExportButton
  extends BButton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvoiceExportButton.class);

  public void started()
    throws Exception
  {
    super.started();
    // Installs the export command when the button starts, so clicks run exportInvoice.
    setCommand(new CmdExport(), false, false);
  }

  protected void exportInvoice()
  {
    BInvoice invoice = get();

    try
    {
      // Temp files live under the Baja home directory. The file is deleted when the VM exits.
      File dir = new File(Sys.getBajaHome(), "temp");
      dir.mkdirs();
      File file = File.createTempFile("temp", ".pdf", dir);
      file.deleteOnExit();

      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      try
      {
        // Places the invoice in a static field of BConsolidatedMeters before the view is rendered.
        BConsolidatedMeters.invoice = invoice;
        BPxView invoiceExport = invoice.getInvoiceExport();

        // The export target is the invoice's nav ord resolved from this widget. That target is
        // written into the buffered file stream.
        ExportOp op = ExportOp.make(invoice.getNavOrd().resolve(this), out);
        new BPxViewToPdf(invoiceExport).export(op);
      }
      finally
      {
        // Closing here flushes the PDF before any viewer is launched on the file.
        out.close();
      }

      // Only the cmd.exe branch uses the quoted path. The Linux branch passes the raw path as its
      // own argument.
      String cmd = formatPath(file);
      // Linux uses gnome-open, given the path as one argument. Every other OS name uses cmd.exe
      // start.
      if (System.getProperty("os.name").equalsIgnoreCase("linux"))
      {
        Runtime.getRuntime().exec(new String[] { "gnome-open", file.getPath() });
      }
      else
      {
        Runtime.getRuntime().exec("cmd.exe /c start " + cmd);
      }
    }
    catch(Exception error)
    {
      // Failures are printed and shown in an error dialog.
      error.printStackTrace();
      BDialog.error(this, "Error", error.toString(), error);
    }
  }

  /**
   * Returns the current value of the nearest enclosing BWbEditor, leased so it stays loaded, or
   * null when there is no editor ancestor. With null, exportInvoice fails inside its try block and
   * the error dialog reports it.
   */
  protected BInvoice get()
  {
    BComplex parent = getParent();
    while (parent != null)
    {
      if (parent instanceof BWbEditor)
      {
        BWbEditor editor = (BWbEditor)parent;
        BInvoice value = (BInvoice)editor.getCurrentValue();
        value.lease(1, 1000L);
        return value;
      }

      parent = parent.getParent();
    }

    return null;
  }

  /**
   * Quotes every path segment that contains a space so the path can be
   * passed on a shell command line.
   */
  private static final String formatPath(File f)
    throws Exception
  {
    String s = "";
    // Example on a Windows path: C:\My Files\a.pdf splits into C:, My Files and a.pdf, and is
    // rebuilt as C:\"My Files"\a.pdf.
    String[] parts = TextUtil.split(f.getCanonicalPath(),'\\');
    for (int i=0; i<parts.length; ++i)
    {
      if (i>0) s += '\\';
      if (parts[i].indexOf(" ")!=-1)
        s += '"' + parts[i] + '"';
      else
        s += parts[i];
    }
    return s;
  }

  private class CmdExport
    extends Command
  {
    CmdExport()
    {
      super(BInvoiceExportButton.this, "Export Invoice");
    }

    public CommandArtifact doInvoke()
    {
      exportInvoice();
      return null;
    }
  }
}
