/*
 * Builds a grid of px widgets, one per meter of the suite being edited. On each start it clears
 * the old children, finds the BSuite through the nearest enclosing BWbEditor, and for each BMeter
 * child reads the px file named by its meter config. That file's relative slot ords are rewritten
 * to point into that meter, and the result is decoded against the meter's absolute ord.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BMeter;
import com.syravex.tenant.BSuite;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.baja.file.BIFile;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.px.PxDecoder;
import javax.baja.workbench.BWbEditor;

public class BMeterConfigList extends BGridPane {
  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMeterConfigList.class);

  //endregion Type

  @Override
  public void started() throws Exception {
    // Clears widgets from any earlier start so a restart does not duplicate rows.
    removeAll();
    BSuite    s = get();
    BMeter[] meters = (BMeter[])s.getChildren(BMeter.class);
    for (int i = 0; i < meters.length; i++) {
      BIFile file = (BIFile)meters[i].getMeterConfig().getPxFile().get(meters[i]);
      PxDecoder dec = new PxDecoder(meters[i].getAbsoluteOrd(),
                      tickleFile(file, meters[i].getName()));
      add(null, dec.decodeDocument());
    }
  }

  /**
   * Walks up to the first BWbEditor and leases its value one level deep for 1000 ms so the meter
   * children are loaded; returns null if no editor encloses this pane.
   */
  protected BSuite get() {
    BComplex c = getParent();
    for(; c != null; c = c.getParent())
      if (c instanceof BWbEditor) {
        BSuite s = (BSuite)((BWbEditor)c).getCurrentValue();
        s.lease(1, 1000);
        return s;
      }
    return null;
  }

  // Rewrites each "slot:" ord in the px file so it is relative to the named meter
  private final InputStream tickleFile(BIFile f, String meterName) throws Exception {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // Reader and writer both use the platform default charset, so the text keeps one encoding end
    // to end.
    OutputStreamWriter pw = new OutputStreamWriter(os);
    BufferedReader r = new BufferedReader(new InputStreamReader(f.getInputStream()));
    String ln = r.readLine();
    int i;
    while (ln != null) {
      // Only a "slot:" after column 0 is rewritten, and the rest of the line is looped over again
      // without reading, so several slot ords on one line are all handled. For meter M1,
      // value="slot:out" becomes value="slot:M1/out", an ord "slot:" followed by a quote becomes
      // slot:M1, and slot:/abs stays unchanged.
      if ((i = ln.indexOf("slot:")) > 0) {
        pw.write(ln.substring(0, i+5));
        ln = ln.substring(i+5);
        if (ln.length() > 0) {
          switch(ln.charAt(0)) {
          case '/': break;
          case '|':
          case '"':
            pw.write(meterName); break;
          default:
            pw.write(meterName);
            pw.write('/');
          }
        } else {
          pw.write('\n');
          ln = r.readLine();
        }
      } else {
          pw.write(ln);
          pw.write('\n');
          ln = r.readLine();
      }
    }
    r.close();
    pw.flush();
    return new ByteArrayInputStream(os.toByteArray());
  }

}
