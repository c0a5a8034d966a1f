package com.syravex.tenant.ui;

import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.px.PxDecoder;
import javax.baja.workbench.BWbEditor;

public class BEmbeddedPxPage extends BBorderPane
{
  //#region ::BEmbeddedPxPage
  public BEmbeddedPxPage() {}
  //#endregion

  //#region ::Baja::Component
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $TC.Baja$-BEGIN(6c13da3096435aa7:c8e61f10c156~84b.name$) @*/
  public static final Property ord = newProperty(0,BOrd.make("slot:"),null);

  /** Get the ord property. */
  public BOrd getOrd() { return (BOrd)get(ord); }

  /** Set the ord property. */
  public void setOrd(BOrd v) { set(ord,v,null); }

  //----------------------------------------------------------------
  /*@ $TC.Baja$-END(6c13da3096435aa7:c8e61f10c156~84b.name$) @*/
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  //#endregion Component

  //#region ::Baja::Sys
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmbeddedPxPage.bEmbeddedPxPageClass != null ? BEmbeddedPxPage.bEmbeddedPxPageClass : (BEmbeddedPxPage.bEmbeddedPxPageClass = loadClass("[Lcom.syravex.tenant.ui.BEmbeddedPxPage;", false)));
  //#endregion Baja::Sys

  //#region ::Baja::Control
  public void started() throws Exception
  {
    // The target is the value of the nearest enclosing editor.
    BComponent targ = get();
    // Without an enclosing editor there is nothing to show.
    if (targ == null)
      return;
    BPxView view = (BPxView) getOrd().get(targ);
    BIFile file; 
    file = (BIFile) view.getPxFile().get(targ);
    // The target's absolute ord is the decoder base, so relative bindings in the page resolve
    // against it.
    PxDecoder d = new PxDecoder(targ.getAbsoluteOrd(), file.getInputStream());
    setContent(d.decodeDocument());
  }

  protected BComponent get() {
    BComplex p = getParent();
    while (p != null) {
      if (p instanceof BWbEditor) {
        BComponent value = (BComponent)((BWbEditor)p).getCurrentValue();
        // Leased one level deep for 1000 ms so its slots are loaded before the view is read.
        value.lease(1, 1000L);
        return value;
      }
      p = p.getParent();
    }
    // No enclosing editor gives null.
    return null;
  }
  //#endregion Baja::Control

  //#region Static:Variables
  static Class bEmbeddedPxPageClass;

  //#endregion

  //#region Static:Methods
  static Class loadClass(String arrayName, boolean wantArray)
  {
    try
    {
      // Loading the array descriptor and taking its component type yields the element class.
      Class retVal = Class.forName(arrayName);
      if (!wantArray)
        retVal = retVal.getComponentType();
      return retVal;
    }
    catch (ClassNotFoundException ex)
    {
      // Rethrown as an Error so the static initializer needs no checked exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  //#endregion Static:Methods
}
