/* Stand-in for the station framework: an exporter that writes its target as a PDF document. */
package javax.baja.pdf;

import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfWriter;

import javax.baja.file.ExportOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPdfExporter extends BObject
{
  public abstract void export(ExportOp op) throws Exception;

  /** Writes the elements as a PDF document to the op's stream, which stays open. */
  protected static void write(ExportOp op, List<Element> elements) throws Exception
  {
    Document doc = new Document();
    PdfWriter w = PdfWriter.getInstance(doc, op.getOutputStream());
    w.setCloseStream(false);
    doc.open();
    w.setPageEmpty(false);
    for (Element e : elements) doc.add(e);
    doc.close();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPdfExporter.class);
}
