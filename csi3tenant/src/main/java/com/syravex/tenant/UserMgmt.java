package com.syravex.tenant;

import com.syravex.tenant.ui.BTbsProfile;
import com.syravex.tenant.util.UserUtils;

import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebProfileConfig;

//This class provides some services required to support the user management
//system in tenant eye.
//The main responsibility is to control the addition of users and update the
//tenant management window after user objects have been edited.
//
//Some basic info about user management in Tenant Eye
//The station tree looks something like this
//users/
//      TenantEye/                              <- one TenantEye folder per nre component
//               Owner/                         <- user objects exist beneath suites or owner objects
//                     MyFavoriteTenant         <- This user's home page is the Owner's home
//                     RogueFeeling             <- Alternative user for the same Owner
//               Suite1/                        <- More detailed objects exist in this path
//                     Room 117                 <- A user which allows access to all meters in this suite
//               Suite2/
//                     More Guarded than Room117  <- A separate user for the same suite o more security
//
//A user could exist in many places but its home page must be a Suite or and Owner.
//A user will only be displayed for it's home page.

public class UserMgmt
{
    //#region ::Public:Methods
    //***
    //Attempts to add a user.
    //baseItem: the suite or Owner to create the user under.
    //login: the name of the new user
    //isOwner: a boolean indicating if this new user gets the owner permissions
    //         instead of the tenant permissions.
    //###
    public static void addUser(BComponent baseItem, BString login, boolean isOwner)
    {
        // Login lookup covers every user in the service, not only those under this suite or owner.
        BUser existing = (BUser) BUserService.getService().get(login.getString());
        if (existing != null)
        {
            boolean hasHomePage = true;
            try
            {
                // Only a BTbsUser is probed. Any other existing user keeps hasHomePage true, so
                // its login is refused.
                if (existing instanceof BTbsUser)
                    existing.getHomePage();
            }
            catch (Exception ex)
            {
                // A BTbsUser whose home page cannot be read counts as orphaned and is reused below
                // instead of rejected.
                hasHomePage = false;
            }
            if (hasHomePage)
                throw new IllegalArgumentException("Login already in use.");
        }

        // Here existing is either null or a BTbsUser without a readable home page, so the cast
        // holds.
        BTbsUser user = (BTbsUser) existing;

        if (user == null)
        {
            user = new BTbsUser();
            // New users are filed under the folder from makePath, e.g. TenantEye/Owner/Suite1.
            UserUtils.addUser(makePath(baseItem), login.getString(), user);
        }
        // New users always get the plain home view, never the manager view.
        user.setHomePage(getHomePage(baseItem, BBoolean.FALSE));

        // Permissions come from the owning BTenantBilling, so baseItem must be a suite with an
        // owner or the owner itself.
        if (isOwner)
            user.setPermissions(getTenantBilling(baseItem).getOwnerPermissions());
        else
            user.setPermissions(getTenantBilling(baseItem).getTenantPermissions());

        // The last BWebProfileConfig slot on the user gets a fresh config whose type spec is
        // BTbsProfile.
        Property prop = getWebProfile(user);
        BWebProfileConfig profileConfig = new BWebProfileConfig();
        profileConfig.setTypeSpec(BTbsProfile.TYPE.getTypeSpec());
        user.set(prop, profileConfig);
    }
    //#endregion

    //#region ::Public::Static:Methods
    //Builds a handle based ord to the home view of the suite or owner:
    //station:|<handle ord>|view:SuiteHome (or SuiteMgrHome / OwnerHome)
    public static BOrd getHomePage(BComponent baseItem, BBoolean mgrView)
    {
        // Only suites honour mgrView. Any other item always gets OwnerHome.
        if (baseItem instanceof BSuite)
        {
            if (mgrView.getBoolean())
                return BOrd.make(new StringBuffer("station:|").append(baseItem.getHandleOrd()).append("|view:SuiteMgrHome").toString());
            else
                return BOrd.make(new StringBuffer("station:|").append(baseItem.getHandleOrd()).append("|view:SuiteHome").toString());
        }
        // E.g. a handle ord of h:12 gives station:|h:12|view:OwnerHome.
        return BOrd.make(new StringBuffer("station:|").append(baseItem.getHandleOrd()).append("|view:OwnerHome").toString());
    }

    public static BTenantBilling getTenantBilling(BObject baseItem)
    {
        // A user stands for the suite or owner that its home page resolves to.
        if (baseItem instanceof BUser)
            baseItem = ((BUser) baseItem).getHomePage().get(baseItem);
        // A suite is replaced by its owner, so suites and owners both yield the same billing
        // object. Anything else yields null.
        if (baseItem instanceof BSuite)
            baseItem = ((BSuite) baseItem).getOwner();
        if (baseItem instanceof BTenantBilling)
            return (BTenantBilling) baseItem;
        else
            return null;
    }

    //Collects copies of the users whose home page resolves to baseItem.
    public static BComponent getUsers(BComponent baseItem)
    {
        BUserService service = BUserService.getService();
        // Only users filed under this item's folder are considered.
        BUser[] users = UserUtils.getUsers(makePath(baseItem));
        BComponent retVal = new BComponent();
        for (int i = 0; i < users.length; i++)
        {
            try
            {
                BObject homePage = users[i].getHomePage().resolve(baseItem).getComponent();
                // Users filed here whose home page points elsewhere are skipped, so each user
                // shows only under its home page.
                if (homePage != baseItem)
                    continue;
                // Copies are returned, so edits to them do not reach the live users until
                // updateUsers copies them back.
                retVal.add(users[i].getName(), users[i].newCopy(true));
            }
            catch (Exception ex)
            {
                // A user whose home page cannot be resolved is logged and left out, and the loop
                // goes on.
                Log.getLog("TenantEye").warning("Cannot resolve home page of user: " + users[i].getUsername());
            }
        }
        return retVal;
    }

    public static Property getWebProfile(BUser user)
    {
        Property[] list = user.getPropertiesArray();
        // Scans from the end, so the last matching property wins. Returns null if the user has
        // none.
        for (int i = list.length; --i >= 0;)
        {
            if (list[i].getType() == BWebProfileConfig.TYPE)
                return list[i];
        }
        return null;
    }

    public static String[] makePath(BComponent baseItem)
    {
        // A suite nests under its owner: Suite1 of Owner gives {"TenantEye", "Owner", "Suite1"}.
        // Anything else gives {"TenantEye", name}.
        if (baseItem instanceof BSuite)
        {
            BSuite suite = ((BSuite) baseItem);
            BTenantBilling owner = suite.getOwner();
            return new String[]{"TenantEye", owner.getName(), suite.getName()};
        }
        return new String[]{"TenantEye", baseItem.getName()};
    }

    //#endregion

    //#region ::Public::Static
    public static void removeUser(BString login)
    {
        UserUtils.removeUser(login.getString());
    }

    public static void updateUsers(BComponent baseItem, BComponent oldUsers)
    {
        // The element class BUser is resolved once and cached.
        Class userClass = bUserClass;
        if (userClass == null)
            userClass = bUserClass = loadClass("[Ljavax.baja.user.BUser;", false);
        BUser[] users = (BUser[]) oldUsers.getChildren(userClass);
        BUserService service = BUserService.getService();
        for (int i = 0; i < users.length; i++)
        {
            // Copies are matched to live users by username, not slot name. Each username must
            // belong to a live BTbsUser.
            BTbsUser liveUser = (BTbsUser) service.getUser(users[i].getUsername());
            liveUser.setEmail(users[i].getEmail());
            liveUser.setEnabled(users[i].getEnabled());
            liveUser.setExpiration(users[i].getExpiration());
            liveUser.setHomePage(users[i].getHomePage());
            liveUser.setFullName(users[i].getFullName());
            // The password is copied along with the other edited fields.
            liveUser.setPassword(users[i].getPassword());
        }
    }
    //#endregion

    //region Static:Variables
    static Class bUserClass;

    //#endregion

    //#region Static:Methods
    static Class loadClass(String arrayName, boolean wantArray)
    {
        try
        {
            // Loading the array descriptor and taking its component type yields the element class.
            Class retVal = Class.forName(arrayName);
            if (!wantArray)
                retVal = retVal.getComponentType();
            return retVal;
        }
        catch (ClassNotFoundException ex)
        {
            // Rethrown as an Error so it can be used from a static initializer without a checked
            // exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    //#endregion Static:Methods
}
