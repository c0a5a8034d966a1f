/* Stand-in for the station framework: the field editor of a user's expiration time (as text; "null" is never). */
package com.tridium.workbench.user;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BExpirationFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpirationFE.class);
}
