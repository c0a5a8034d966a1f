/*
 * A clickable label that opens a Px view in its own window. A mouse press resolves the target ord
 * against the component the workbench shell is showing, reads the Px view slot named by pxName
 * from the resolved component, decodes that view's Px file and shows the result in a centered
 * window. The cursor turns to a hand while the pointer is over the label, as long as the label
 * sits in a shell.
 */
package com.syravex.tenant.ui;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.px.PxDecoder;
import javax.baja.workbench.BWbShell;

public class BDialogLabel
  extends BLabel
{
    //#region ::BDialogLabel
    public BDialogLabel() {}

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    /*@ $TC.Baja$-BEGIN(5366ed1001371426:0.name$) @*/
    public static final Property target = newProperty(0,BOrd.NULL,null);

    /**
     * Get the target property.
     */
    public BOrd getTarget() { return (BOrd)get(target); }

    /**
     * Set the target property.
     */
    public void setTarget(BOrd v) { set(target,v,null); }

    //----------------------------------------------------------------
    /*@ $TC.Baja$-END(5366ed1001371426:0.name$) @*/
    /*@ $TC.Baja$-BEGIN(6c13da3096435aa6:-3aff48a37465404b6c7-7fe1.name$) @*/
    public static final Property pxName = newProperty(0,"Px Name",null);

    /**
     * Get the Px Name property.
     */
    public String getPxName() { return getString(pxName); }

    /**
     * Set the Px Name property.
     */
    public void setPxName(String v) { setString(pxName,v,null); }

    //----------------------------------------------------------------
    /*@ $TC.Baja$-END(6c13da3096435aa6:-3aff48a37465404b6c7-7fe1.name$) @*/
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //#endregion

    //#region ::Baja::Sys
    public Type getType() { return TYPE; }
    /**
     * The runtime type is registered from the class cached in bDialogLabelClass, which loadClass
     * fills on first use.
     */
    public static final Type TYPE = Sys.loadType(BDialogLabel.bDialogLabelClass != null ? BDialogLabel.bDialogLabelClass : (BDialogLabel.bDialogLabelClass = loadClass("[Lcom.syravex.tenant.ui.BDialogLabel;", false)));
    //#endregion Baja::Sys

    //#region ::Baja::Ui
    public boolean receiveInputEvents() { return true; }
    public void mousePressed(BMouseEvent event)
    {
        try
        {
            // Relative ords in target resolve from the shell's active target; outside a workbench
            // shell the cast in getSubscription throws, and the press ends in the error dialog.
            BComponent targ = (BComponent) getTarget().resolve(getSubscription()).get();
            // The target is leased so that its slots are loaded before the view slot is read.
            targ.lease();
            // pxName names a slot on the target, not a file; a missing slot yields null, and the
            // next line then throws.
            BPxView view = (BPxView) targ.get(getPxName());
            // The view's file ord is resolved relative to the target component.
            BIFile file = (BIFile) view.getPxFile().get(targ);
            // Using the target's absolute ord as the decoder's base lets ords inside the Px
            // document bind to the target and its slots.
            PxDecoder decoder = new PxDecoder(targ.getAbsoluteOrd(), file.getInputStream());
            BWindow w = new BWindow(this, decoder.decodeDocument());
            // The window is sized to its content's preferred size first, so that centering uses
            // the final bounds.
            w.setScreenSizeToPreferredSize();
            w.setBoundsCenteredOnScreen();
            w.open();
        }
        catch (Exception ex)
        {
            // Any failure along the chain, such as an unresolved ord, a missing view, an
            // unreadable file or a Px document that does not decode, is shown in one error dialog
            // instead of leaving the event handler.
            BDialog.error(this, "Error", "Could not open window", ex);
        }
    }

    public void mouseEntered(BMouseEvent event)
    {
        // The hand cursor is set only when the label has a shell; mouseExited restores the normal
        // cursor either way.
        if (getShell() != null) 
            setMouseCursor(MouseCursor.hand); 
    }

    public void mouseExited(BMouseEvent event)
    {
        setMouseCursor(MouseCursor.normal);    
    }
    //#endregion

    //#region ::Private::Methods
    private final BComponent getSubscription() { return (BComponent) ((BWbShell) getShell()).getActiveOrdTarget().get(); }
    private final InputStream tickleFile(BIFile file, String s)
      throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStreamWriter out = new OutputStreamWriter(bos);
        BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream()));
        String line = reader.readLine();
        while (line != null)
        {
            int i = line.indexOf("slot:");
            if (i > 0)
            {
                i += 5;
                out.write(line.substring(0, i));
                line = line.substring(i);
                if (line.length() > 0)
                {
                    // the rest of the line is scanned again on the next pass
                    char c = line.charAt(0);
                    if (c == 47)
                        continue;
                    out.write(s);
                    if (c != 124 && c != 34)
                        out.write(47);
                    continue;
                }
                line = reader.readLine();
            } else
            {
                out.write(line);
                line = reader.readLine();
            }
        }

        out.flush();
        return new ByteArrayInputStream(bos.toByteArray());
    }
    //#endregion

    //#region Statics:Variables
    static Class bDialogLabelClass;

    //#endregion

    //#region Statics:Methods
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
    //#endregion Statics:Methods
}
