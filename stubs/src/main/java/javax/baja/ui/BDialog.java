/* Stand-in for the station framework: a dialog; it asks nobody, the answer hook answers it (OK by default). */
package javax.baja.ui;

import java.util.function.ToIntFunction;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDialog extends BWindow
{
  public static final int OK = 1;
  public static final int CANCEL = 2;

  /** Answers each modal dialog with the button pressed; a test may set it (and fill in the dialog's content). */
  public static ToIntFunction<BDialog> answer = d -> OK;

  public static final Property title = newProperty(0, "", null);
  public String getTitle() { return getString(title); }

  public BDialog() {}
  public BDialog(BWidget owner, String title, boolean modal, BWidget content)
  {
    super(owner, content);
    setString(BDialog.title, title, null);
    this.modal = modal;
  }

  /** Opens a modal dialog with these buttons (OK, CANCEL or both) and gives the one pressed. */
  public static int open(BWidget owner, String title, BWidget content, int buttons)
  {
    BDialog d = new BDialog(owner, title, true, content);
    d.buttons = buttons;
    d.open();
    return d.result;
  }

  public static void error(BWidget owner, String title, String message, Throwable cause)
  {
    BDialog d = new BDialog(owner, title, true, new BLabel(message));
    d.cause = cause;
    d.open();
  }

  /** A modal dialog opens, is answered and closes again. */
  public void open()
  {
    super.open();
    if (!modal) return;
    result = answer.applyAsInt(this);
    close();
  }

  public Throwable getCause() { return cause; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialog.class);

  private boolean modal;
  private int buttons = OK;
  private int result;
  private Throwable cause;
}
