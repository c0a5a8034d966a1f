/*
 * Edits a BDateTime by wrapping the platform's absolute-time field editor. Loading turns the
 * value's long into a BAbsTime and shows it with seconds, milliseconds and time zone hidden;
 * saving turns the edited time's millis into a new BDateTime. doLoadValue must run before
 * doSaveValue, because saving reads the inner editor that loading creates.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.util.BDateTime;
import com.tridium.workbench.fieldeditors.BAbsTimeFE;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BDateTimeFE extends BWbFieldEditor
{
    //#region ::Baja::Value
    protected void doLoadValue(BObject value, Context cx)
      throws Exception
    {
        // The context must be non-null here; each BFacets.make below returns a new facet set with
        // one more key forced to false.
        BFacets facets = cx.getFacets();
        facets  = BFacets.make(facets,"showSeconds",BBoolean.FALSE);
        facets  = BFacets.make(facets,"showMilliseconds",BBoolean.FALSE);
        facets  = BFacets.make(facets,"showTimeZone",BBoolean.FALSE);

        // Each load builds a fresh inner editor and replaces the previous content.
        fe = new BAbsTimeFE();
        BDateTime dateTime = (BDateTime) value;
        fe.loadValue(BAbsTime.make(dateTime.getLong()), facets);
        // The inner editor's picker button is fetched by its slot name and given a transparent
        // background.
        BButton button = (BButton) fe.get("picker");
        button.setBackground(BBrush.makeSolid(BColor.transparent));
        setContent(fe);
        // Changes made in the inner editor mark this editor modified, so they get saved.
        linkTo(fe, pluginModified, setModified);
    }

    protected BObject doSaveValue(BObject value, Context cx)
      throws Exception
    {
        BAbsTime time = (BAbsTime) fe.saveValue();
        return BDateTime.make(time.getMillis());
    }
    //#endregion Baja::Value

    //#region ::Public::Baja::Sys
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDateTimeFE.bDateTimeFEClass != null ? BDateTimeFE.bDateTimeFEClass : (BDateTimeFE.bDateTimeFEClass = loadClass("[Lcom.syravex.tenant.ui.BDateTimeFE;", false)));
    //#endregion Baja::Sys

    //#region Variables
    BAbsTimeFE fe;
    //#endregion

    //#region Static:Variables
    static Class bDateTimeFEClass;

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
