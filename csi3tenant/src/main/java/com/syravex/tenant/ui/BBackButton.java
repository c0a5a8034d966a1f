/*
 * A workbench button that, once started inside a Niagara workbench shell, takes on that shell's
 * back command, so pressing it steps back through the shell's navigation history.
 */
package com.syravex.tenant.ui;

import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;

public class BBackButton extends BButton
{
    //#region ::BBackButton
    public BBackButton() {}
    //#endregion

    //#region ::Baja::Sys
    public Type getType() { return TYPE; }
    /**
     * The runtime type is registered from the class cached in bBackButtonClass, which loadClass
     * fills on first use.
     */
    public static final Type TYPE = Sys.loadType(BBackButton.bBackButtonClass != null ? BBackButton.bBackButtonClass : (BBackButton.bBackButtonClass = loadClass("[Lcom.syravex.tenant.ui.BBackButton;", false)));
    //#endregion Baja::Sys

    //#region ::Baja::Control
    public void started() throws Exception
    {
        super.started();
        BNiagaraWbShell shell = (BNiagaraWbShell) getShell();
        // Without a shell the button is left with no command.
        if (shell != null)
            setCommand(shell.commands.back, false, false);
    }
    //#endregion Baja::Control

    //#region Static:Variables
    static Class bBackButtonClass;

    //#endregion

    //#region Static:Methods
    static Class loadClass(String arrayName, boolean wantArray)
    {
        try
        {
            // Naming the array type and taking its component type gives the class itself, so this
            // array name yields BBackButton.
            Class retVal = Class.forName(arrayName);
            if (!wantArray)
                retVal = retVal.getComponentType();
            return retVal;
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    //#endregion Static:Methods
}
