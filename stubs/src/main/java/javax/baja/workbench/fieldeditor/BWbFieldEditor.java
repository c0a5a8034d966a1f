/* Stand-in for the station framework: an editor of one value. Used as it is, it edits a simple value as the text of a field. */
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.BWbEditor;

public class BWbFieldEditor extends BWbEditor
{
  /** Links may start here; with no keyboard in the stand-in, nothing fires it. */
  public static final Topic actionPerformed = newTopic(0, null);

  /** A new editor of the first field editor type module.xml registers on the value's type, else of this type. */
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    for (Type t : Sys.getAgentTypes(value.getType()))
      if (t.is(TYPE) && !t.isAbstract()) return (BWbFieldEditor)t.getInstance();
    return new BWbFieldEditor();
  }

  /** A text field with the value's text. */
  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    BTextField field = new BTextField();
    field.setText(v instanceof BSimple ? ((BSimple)v).encodeToString() : v.toString(cx));
    setContent(field);
  }

  /** The value decoded from the field's text; a value that is not simple is kept. */
  protected BObject doSaveValue(BObject v, Context cx) throws Exception
  {
    if (!(v instanceof BSimple)) return v;
    return ((BSimple)v).decodeFromString(((BTextField)get("content")).getText());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
}
