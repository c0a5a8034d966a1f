/* Stand-in for the station framework: the view a px file gives of a component (its decoded widget tree). */
package javax.baja.workbench;

import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.px.PxDecoder;

public class BPxEditor extends BWbEditor
{
  public static final Property view = newProperty(0, new BPxView(), null);

  public BPxEditor() {}
  public BPxEditor(BPxView v) { set(view, v.newCopy(true)); }

  /** Decodes the px file, the view's ord resolved against the component, with the component's ord as base. */
  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    BComponent c = (BComponent)v;
    BIFile file = (BIFile)((BPxView)get(view)).getPxFile().get(c);
    setContent(new PxDecoder(c.getAbsoluteOrd(), file.getInputStream()).decodeDocument());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxEditor.class);
}
