/* Stand-in for the station framework: a workbench widget that loads a value, shows it in its content and saves it back. */
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbEditor extends BWidget
{
  /** Fired when the user changes what the editor shows. */
  public static final Topic pluginModified = newTopic(0, null);

  public static final Action setModified = newAction(Flags.HIDDEN, null);
  public void setModified() { invoke(setModified, null, null); }
  public void doSetModified()
  {
    modified = true;
    fire(pluginModified, null, null);
  }
  public boolean isModified() { return modified; }

  public BObject getCurrentValue() { return value; }

  public void loadValue(BObject v) { loadValue(v, BFacets.NULL); }

  public void loadValue(BObject v, Context cx)
  {
    value = v;
    modified = false;
    try
    {
      doLoadValue(v, cx == null ? BFacets.NULL : cx);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e.toString(), e);
    }
  }

  public BObject saveValue() throws Exception { return saveValue(BFacets.NULL); }

  public BObject saveValue(Context cx) throws Exception
  {
    value = doSaveValue(value, cx == null ? BFacets.NULL : cx);
    modified = false;
    return value;
  }

  protected void doLoadValue(BObject v, Context cx) throws Exception {}
  protected BObject doSaveValue(BObject v, Context cx) throws Exception { return v; }

  public void setContent(BWidget w) { setChild("content", w); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbEditor.class);

  private BObject value;
  private boolean modified;
}
