/*
 * A button that links to an external page described by the component the workbench shell is
 * showing. On start it reads that component's hasExternalLink flag and, when the flag is true,
 * builds a hyperlink command from its externalLinkImage, externalLinkText and externalLinkOrd
 * slots. With no target, a false flag or any error, the button is hidden instead.
 */
package com.syravex.tenant.ui;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.commands.HyperlinkCommand;
import javax.baja.workbench.BWbShell;

public class BExternalLinkButton extends BButton
{
    //#region ::BExternalLinkButton
    public BExternalLinkButton()
    {
    }
    //#endregion

    //#region ::Baja::Sys
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BExternalLinkButton.bExternalLinkButtonClass != null ? BExternalLinkButton.bExternalLinkButtonClass : (BExternalLinkButton.bExternalLinkButtonClass = loadClass("[Lcom.syravex.tenant.ui.BExternalLinkButton;", false)));
    //#endregion Baja::Sys

    //#region ::Baja::Control
    public void started() throws Exception
    {
        // The base start runs first, so the button is fully started before it is hidden or given
        // its command.
        super.started();
        try
        {
            BComponent target = (BComponent)((BWbShell)getShell()).getActiveOrdTarget().get();
            // With no active target there is nothing to link to, so the button is hidden.
            if (target == null)
            {
                setVisible(false);
                return;
            }
            // Leasing one level deep loads the target's slots before the flag and link values are
            // read.
            target.lease(1);
            boolean hasHyperLink = target.getBoolean(target.getProperty("hasExternalLink"));
            // When the flag is false the link slots are never read.
            if (!hasHyperLink)
            {
                setVisible(false);
                return;
            }

            // The image is made from the ord in externalLinkImage, the label comes from
            // externalLinkText and the command opens externalLinkOrd.
            setCommand(new HyperlinkCommand(this,
                                            BImage.make((BOrd)target.get("externalLinkImage")),
                                            target.getString(target.getProperty("externalLinkText")),
                                            (BOrd)target.get("externalLinkOrd")),true,true);
        }
        catch (Exception ex)
        {
            // A target without the link slots, or no workbench shell, gives no link.
            setVisible(false);
        }
    }
    //#endregion Baja::Control

    //#region Static:Variables
    static Class bExternalLinkButtonClass;

    //#endregion

    //#region Static:Methods
    static Class loadClass(String arrayName, boolean wantArray)
    {
        try
        {
            // Naming the array type and taking its component type gives the class itself.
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
