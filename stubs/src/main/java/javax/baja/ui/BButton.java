/* Stand-in for the station framework: a button, a label that runs its command. */
package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;

public class BButton extends BLabel
{
  public static final Property buttonStyle = newProperty(0, BButtonStyle.normal, null);
  public void setButtonStyle(BButtonStyle v) { set(buttonStyle, v, null); }

  public BButton() {}
  public BButton(Command cmd) { setCommand(cmd, true, true); }

  /** Takes the command, and its icon and label when asked to. */
  public void setCommand(Command cmd, boolean useIcon, boolean useLabel)
  {
    command = cmd;
    if (useIcon) setImage(cmd.icon);
    if (useLabel) setText(cmd.getLabel());
  }
  public Command getCommand() { return command; }

  /** What a click does: runs the command when the button is enabled. */
  public CommandArtifact press() { return isEnabled() && command != null ? command.doInvoke() : null; }

  public void setBackground(BBrush b) { background = b; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButton.class);

  private Command command;
  private BBrush background;
}
