/* Stand-in for the station framework: a user command of a widget, with a label and an icon. */
package javax.baja.ui;

import javax.baja.gx.BImage;

public abstract class Command
{
  public Command(BWidget owner, String label) { this(owner, label, null, null, null); }

  /** The accelerator and description are not kept: nothing shows them. */
  public Command(BWidget owner, String label, BImage icon, Object accelerator, String description)
  {
    this.owner = owner;
    this.label = label;
    this.icon = icon == null ? BImage.NULL : icon;
  }

  public BWidget getOwner() { return owner; }
  public String getLabel() { return label; }
  public void setFlags(int flags) { this.flags = flags; }
  public int getFlags() { return flags; }

  public abstract CommandArtifact doInvoke();

  private final BWidget owner;
  private final String label;
  final BImage icon;
  private int flags = 1;
}
