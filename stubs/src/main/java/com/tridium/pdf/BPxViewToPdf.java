/* Stand-in for the station framework: exports a px view of the target as a PDF of its texts. */
package com.tridium.pdf;

import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

import javax.baja.agent.BPxView;
import javax.baja.file.ExportOp;
import javax.baja.pdf.BPdfExporter;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BPxEditor;

/**
 * The widget tree is decoded and started as in a view; texts of labels and fields give paragraphs, grid panes of
 * several columns and tables give PDF tables. Hidden widgets are left out.
 */
public class BPxViewToPdf extends BPdfExporter
{
  public BPxViewToPdf(BPxView view) { this.view = view; }

  public void export(ExportOp op) throws Exception
  {
    BPxEditor editor = new BPxEditor(view);
    editor.loadValue(op.getTarget().get());
    List<Element> out = new ArrayList<>();
    editor.startTree();
    try
    {
      collect(editor, out);
    }
    finally
    {
      editor.stopTree();
    }
    write(op, out);
  }

  private static void collect(BWidget w, List<Element> out)
  {
    if (!w.isVisible()) return;
    if (w instanceof BTable)
    {
      TableModel m = ((BTable)w).getModel();
      if (m == null) return;
      PdfPTable t = new PdfPTable(Math.max(1, m.getColumnCount()));
      for (int c = 0; c < m.getColumnCount(); c++) t.addCell(m.getColumnName(c));
      for (int r = 0; r < m.getRowCount(); r++)
        for (int c = 0; c < m.getColumnCount(); c++) t.addCell(text(m.getValueAt(r, c)));
      t.completeRow();
      out.add(t);
      return;
    }
    BWidget[] kids = w.getChildren(BWidget.class);
    if (w instanceof BGridPane && ((BGridPane)w).getColumnCount() > 1)
    {
      PdfPTable t = new PdfPTable(((BGridPane)w).getColumnCount());
      for (BWidget k : kids)
      {
        StringBuilder s = new StringBuilder();
        texts(k, s);
        t.addCell(s.toString().trim());
      }
      t.completeRow();
      out.add(t);
      return;
    }
    String s = text(w.get("text"));
    if (!s.isBlank()) out.add(new Paragraph(s));
    for (BWidget k : kids) collect(k, out);
  }

  private static void texts(BWidget w, StringBuilder s)
  {
    if (!w.isVisible()) return;
    s.append(text(w.get("text"))).append(' ');
    for (BWidget k : w.getChildren(BWidget.class)) texts(k, s);
  }

  private static String text(Object v)
  {
    if (v instanceof BString) return ((BString)v).getString();
    if (v instanceof BObject) return ((BObject)v).toString(null);
    return v == null ? "" : v.toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxViewToPdf.class);

  private final BPxView view;
}
