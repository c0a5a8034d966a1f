/* Stand-in for the station framework: the components a popup menu of a component table is about. */
package javax.baja.workbench.component.table;

import javax.baja.sys.BComponent;

public class ComponentTableSubject
{
  public ComponentTableSubject(BComponent[] components) { this.components = components; }

  public BComponent[] list() { return components.clone(); }

  private final BComponent[] components;
}
