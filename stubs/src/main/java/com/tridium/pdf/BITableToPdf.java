/* Stand-in for the station framework: exports a table (its column names, then its rows) as a PDF table. */
package com.tridium.pdf;

import java.util.List;

import com.lowagie.text.pdf.PdfPTable;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.file.ExportOp;
import javax.baja.pdf.BPdfExporter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BITableToPdf extends BPdfExporter
{
  public void export(ExportOp op) throws Exception
  {
    BITable t = (BITable)op.getTarget().get();
    Column[] cols = t.getColumns().list();
    PdfPTable pdf = new PdfPTable(Math.max(1, cols.length));
    for (Column c : cols) pdf.addCell(c.getDisplayName(null));
    for (int r = 0; r < t.size(); r++)
    {
      for (Column c : cols)
      {
        BObject v = t.get(r, c);
        pdf.addCell(v == null ? "" : v.toString(t.getTableFacets()));
      }
    }
    pdf.completeRow();
    write(op, List.of(pdf));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BITableToPdf.class);
}
