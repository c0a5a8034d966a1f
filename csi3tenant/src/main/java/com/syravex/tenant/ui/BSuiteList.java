/*
 * Builds one Px view per suite of the billing component being edited and stacks them in this grid.
 * When started, it finds the BTenantBilling through the enclosing workbench editor and reads each
 * BSuite child's Px file. It rewrites that file's relative slot bindings so they point under that
 * suite, then decodes the result against the suite's absolute ord. The grid is cleared first, so
 * starting again rebuilds the list instead of appending to it.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BSuite;
import com.syravex.tenant.BTenantBilling;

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

public class BSuiteList extends BGridPane {

  public BSuiteList() {
  }

  public void started()
    throws Exception
  {
    removeAll();

    BSuite[]  suites;
    BTenantBilling owner;
    BIFile    file;

    owner  = get();
    suites = (BSuite[])owner.getChildren(BSuite.class);

    for(int i = 0; i < suites.length; i++) {
      // The Px file comes from the owner summary's pxFile slot, with its value taken from this
      // suite.
      file      = (BIFile)suites[i].getOwnerSuiteSummary().getPxFile().get(suites[i]);
      add(null, new PxDecoder(suites[i].getAbsoluteOrd(), tickleFile(file, suites[i].getName())).decodeDocument());
    }
  }

  /**
   * Walks up the parents to the first BWbEditor and casts its current value to BTenantBilling, so
   * the editor must be showing that type. It leases the component one level deep for 1000 ms so
   * its children can be read in started. It returns null when no editor encloses this widget.
   */
  protected BTenantBilling get() {
    BComplex ancestor;

    for (ancestor = getParent(); ancestor != null; ancestor = ancestor.getParent())
      if (ancestor instanceof BWbEditor) {
        BWbEditor editor = (BWbEditor)ancestor;
        BTenantBilling billing = (BTenantBilling)editor.getCurrentValue();
        billing.lease(1, 1000L);
        return billing;
      }
    return null;
  }

  /**
   * Copies the Px text line by line and puts the suite name after each "slot:" found past the
   * first character. It then keeps scanning the rest of the line, and every line ends with '\n'.
   * With suite SuiteA, slot:Foo becomes slot:SuiteA/Foo, slot:|bql:... becomes
   * slot:SuiteA|bql:..., slot:"" becomes slot:SuiteA"", and slot:/SuiteA/Foo is left as it is.
   */
  private final InputStream tickleFile(BIFile file, String suiteName) throws Exception {
    BufferedReader in;
    ByteArrayOutputStream baos;
    OutputStreamWriter osw;
    String line;
    int x;

    baos = new ByteArrayOutputStream();
    osw  = new OutputStreamWriter(baos);
    in   = new BufferedReader(new InputStreamReader(file.getInputStream()));
    line = in.readLine();

    while(line != null)
    {
      // Relative "slot:" bindings get the suite name put in front of them;
      // bindings starting with '/' are left as they are.

      x = line.indexOf("slot:");
      if (x > 0)
      {
        x += 5;
        osw.write(line.substring(0, x));             // write upto "slot:"
        line = line.substring(x);                    // remove upto "slot:"
        if (line.length() > 0) {
          switch (line.charAt(0)) {
          case '|':
            osw.write(suiteName);   // |bql:select..
            break;
          case '/':                 // /SuiteA/Foo
            break;
          case '"':                 // "/"
            osw.write(suiteName);
            break;
          default:
            osw.write(suiteName);
            osw.write('/');         // Foo
            break;
          }
          // the rest of the line is scanned again for further bindings
        }
        else {
          osw.write('\n');
          line = in.readLine();
        }
      }
      else
      {
        osw.write(line);
        osw.write('\n');
        line = in.readLine();
      }
    }
    in.close();
    osw.flush();
    return new ByteArrayInputStream(baos.toByteArray());
  }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BSuiteList.class);  
}
