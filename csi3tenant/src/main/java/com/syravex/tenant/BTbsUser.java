/*
 * Adds to the standard station user a stored home page ORD, a home slot ORD, and creation and
 * last-login timestamps. getHomePage resolves the stored page against this user. It records the
 * target's slot path the first time the page resolves, and it stamps the login time. If the page
 * no longer resolves, it rebuilds the page from the saved slot's handle plus the old view suffix.
 * started fills the creation time once, and getIdleTime measures from the later of the two
 * timestamps.
 */
package com.syravex.tenant;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

public class BTbsUser extends BUser
{
    public BOrd getHomeSlot() {
        return (BOrd)get(homeSlot);
    }

    public void setHomeSlot(BOrd v) {
        set(homeSlot, v, null);
    }

    public BAbsTime getCreated() {
        return (BAbsTime)get(created);
    }

    public void setCreated(BAbsTime v) {
        set(created, v, null);
    }

    public BAbsTime getLastLogin() {
        return (BAbsTime)get(lastLogin);
    }

    public void setLastLogin(BAbsTime v) {
        set(lastLogin, v, null);
    }

    public Type getType() {
        return TYPE;
    }

    /**
    * Return the Icon for this component type.
    */
    public BIcon getIcon() {
        return icon;
    }

    /**
     * Picks the later of created and lastLogin as the starting point and returns the elapsed time
     * from it to the current clock time, so a user who never logged in ages from creation.
     */
    public BRelTime getIdleTime() {
        BAbsTime from = getCreated();
        if (getLastLogin().isAfter(from))
            from = getLastLogin();
        
        return from.delta(Clock.time());
    }
    
    /**
     * Returns the stored home page ORD after checking it still points at a component, repairing it
     * from the home slot when it does not.
     */
    public BOrd getHomePage() {
        BOrd hp = (BOrd)get(homePage);
        // While the user is not running, the stored ORD comes back as-is, with no resolution and
        // no lastLogin update.
        if (!isRunning())
            return hp;
        
        BComponent c = null;
        try {
            c = (BComponent)hp.resolve(this).get();
            if (c != null) {
                // Only the first successful resolution records the slot path; later calls leave an
                // existing home slot untouched even if the page now points elsewhere.
                if (getHomeSlot().isNull())
                    setHomeSlot(c.getSlotPathOrd());
                setLastLogin(Clock.time());
                return hp;
            }
        }
        catch (Exception e) {
            // fall back to the stored home slot below
        }
        
        // Example: a stored page of "station:|slot:/A|view:x:V" has "|view:" at an index above 0,
        // so the suffix "|view:x:V" is kept and appended to "station:|" plus the handle ORD of the
        // home-slot component. If "|view:" is absent or at the start, hp is left alone and c stays
        // null.
        if ((c == null) && !getHomeSlot().isNull()) {
            String home = hp.toString(null);
            int i = home.indexOf("|view:");
            if (i > 0) {
                home = home.substring(i);
                c = (BComponent)getHomeSlot().get(this);

                home = "station:|" + c.getHandleOrd() + home;
                hp = BOrd.make(home);
                set(homePage, hp);
            }
        }
                
        // Reached when resolution failed and either no home slot was saved or no view suffix was
        // found.
        if (c == null) {
            throw new IllegalStateException("Unknown home page.");
        }

        setLastLogin(Clock.time());

        return hp;
    }
    
    public void started() throws Exception {
        // Creation time is written only while it is still null, so restarts keep the first start
        // time; it is set before super.started runs.
        if (getCreated().isNull())
            setCreated(Clock.time());
        super.started();
    }
    
//////////////////////////////////////////////////////////////////
// Property Methods
//////////////////////////////////////////////////////////////////

    public static final Property homePage = newProperty(0, BOrd.NULL, null);
    public void setHomePage(BOrd v) { set(homePage, v); }

    public static final Property homeSlot = newProperty(0, BOrd.NULL, null);

    public static final Property created = newProperty(0, BAbsTime.NULL, null);
    public static final Property lastLogin = newProperty(0, BAbsTime.NULL, null);
    
    public static final Type TYPE = Sys.loadType(BTbsUser.class);
    
//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

    private static BIcon icon = BIcon.make("module://csi3tenant/img/user.png");
}
