/*
 * Holds one station's billing settings as component properties: permission maps, the master rate
 * schedule, invoice sender and copy lists, owner letterhead lines and logo, an error email list,
 * and the page views. It also carries the license, poll scheduler and thread pool as child
 * components. Each running instance is kept in a shared static list while it runs; started adds
 * it, stopped removes it, and getAllInstances copies it out. Actions delegate to UserMgmt. post
 * routes invocations through the thread pool. handleError and handleOverride build plain-text
 * emails through the station email service. The config hooks and clearMessage drive the message
 * and messageEnabled pair.
 */
package com.syravex.tenant;

import com.syravex.tenant.util.BTbsPollScheduler;
import com.syravex.tenant.util.BTbsThreadPool;
import com.tridium.util.ThrowableUtil;

import java.util.ArrayList;
import java.util.Collection;

import javax.baja.agent.BPxView;
import javax.baja.category.BCategoryService;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.gx.BImage;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Registered as a service under its own TYPE only, so a lookup by that type finds this component.
 */
public final class BTenantBilling
    extends BComponent
    implements BIService
{
//////////////////////////////////////////////////////////////////
// Properties
//////////////////////////////////////////////////////////////////
 
      // Master
      
      public final BPermissionsMap getOwnerPermissions() { return (BPermissionsMap)get(ownerPermissions); }
      public final void setOwnerPermissions(BPermissionsMap v) { set(ownerPermissions, v, null); }
      /** Slot:ownerPermissions
        * The categorized permissions to use for TenantEye admins. */
      public static final Property ownerPermissions = newProperty(256, make(BPermissions.make(119)), null);
  
      public final BPermissionsMap getTenantPermissions() { return (BPermissionsMap)get(tenantPermissions); }
      public final void setTenantPermissions(BPermissionsMap v) { set(tenantPermissions, v, null); }
      /** Slot:tenantPermissions
        * The categorized permissions to use for TenantEye tenant users. */
      public static final Property tenantPermissions = newProperty(256, make(BPermissions.make(7)), null);
  
      public final boolean getUseMasterRateSchedule() { return getBoolean(useMasterRateSchedule); }
      public final void setUseMasterRateSchedule(boolean v) { setBoolean(useMasterRateSchedule, v, null); }
      /** Slot:useMasterRateSchedule
        * Should all points use the master rate schedule? */
      public static final Property useMasterRateSchedule = newProperty(256, false, null);
  
      public final BNumericSchedule getMasterRateSchedule() { return (BNumericSchedule)get(masterRateSchedule); }
      public final void setMasterRateSchedule(BNumericSchedule v) { set(masterRateSchedule, v, null); }
      /** Slot:masterRateSchedule
        * The master rate schedule to share among all dynamic meters. */
      public static final Property masterRateSchedule = newProperty(256, makeMasterSchedule(), null);

      public final boolean getHasExternalLink() { return getBoolean(hasExternalLink); }
      public final void setHasExternalLink(boolean v) { setBoolean(hasExternalLink, v, null); }
      /** Slot:hasExternalLink
        * Whether there exists an external page link. */
      public static final Property hasExternalLink = newProperty(256, false, null);
  
      public final String getExternalLinkText() { return getString(externalLinkText); }
      public final void setExternalLinkText(String v) { setString(externalLinkText, v, null); }
      /** Slot:externalLinkText
        * What to display on the external page link button. */
      public static final Property externalLinkText = newProperty(256, "", null);
  
      public final BOrd getExternalLinkOrd() { return (BOrd)get(externalLinkOrd); }
      public final void setExternalLinkOrd(BOrd v) { set(externalLinkOrd, v, null); }
      /** Slot:externalLinkOrd
        * The ORD for the external page link. */
      public static final Property externalLinkOrd = newProperty(256, BOrd.NULL, null);
  
      public final BOrd getExternalLinkImage() { return (BOrd)get(externalLinkImage); }
      public final void setExternalLinkImage(BOrd v) { set(externalLinkImage, v, null); }
      /** Slot:externalLinkImage
        * The ORD pointing to the external image or null. */
      public static final Property externalLinkImage = newProperty(256, BOrd.NULL, null);

      /** Send notifications on tenant scheduled override activation meters. */
      public static final Property sendOverrideNotifications = newProperty(0, false, null);
  
  
      public final boolean getSendOverrideNotifications() { return getBoolean(sendOverrideNotifications); }
      public final void setSendOverrideNotifications(boolean v) { setBoolean(sendOverrideNotifications, v, null); }
      
      public final String getCurrencySymbol() { return getString(currencySymbol); }
      public final void setCurrencySymbol(String v) { setString(currencySymbol, v, null); }
      /** Slot:currencySymbol
        * Currency symbol used in display. */
      public static final Property currencySymbol = newProperty(256, "$", null);
  
      public final int getUnusedUserDuration() { return getInt(unusedUserDuration); }
      public final void setUnusedUserDuration(int v) { setInt(unusedUserDuration, v, null); }
      /** Slot:unusedUserDuration
        * Days after which to prune unused users/homePage components. */
      public static final Property unusedUserDuration = newProperty(Flags.HIDDEN, 365, BFacets.makeNumeric(BUnit.getUnit("day"), 0, 0.0, 3650.0));
        
  
      public final BEmailAddress getInvoiceFrom() { return (BEmailAddress)get(invoiceFrom); }
      public final void setInvoiceFrom(BEmailAddress v) { set(invoiceFrom, v, null); }
      /** Slot:invoiceFrom
        * From address for the invoice generating email. */
      public static final Property invoiceFrom = newProperty(256, BEmailAddress.NULL, null);
  
      public final BEmailAddressList getInvoiceCc() { return (BEmailAddressList)get(invoiceCc); }
      public final void setInvoiceCc(BEmailAddressList v) { set(invoiceCc, v, null); }
      /** Slot:invoiceCc
        * CC list for invoice emails. */
      public static final Property invoiceCc = newProperty(256, BEmailAddressList.NULL, null);
  
      public final BEmailAddressList getInvoiceBcc() { return (BEmailAddressList)get(invoiceBcc); }
      public final void setInvoiceBcc(BEmailAddressList v) { set(invoiceBcc, v, null); }
      /** Slot:invoiceBcc
        * Blind cc list for invoice emails. */
      public static final Property invoiceBcc = newProperty(256, BEmailAddressList.NULL, null);
  
      
      
      public final String getOwnerPageHeader() { return getString(ownerPageHeader); }
      public final void setOwnerPageHeader(String v) { setString(ownerPageHeader, v, null); }
      /** Slot:ownerPageHeader
        * Displayed on every TenantEye owner page. */
      public static final Property ownerPageHeader = newProperty(256, "TenantEye", null);
  
      public final String getOwnerName() { return getString(ownerName); }
      public final void setOwnerName(String v) { setString(ownerName, v, null); }
      /** Slot:ownerName
        * Name to provide on invoice letters. */
      public static final Property ownerName = newProperty(256, "Owner", null);
  
      public final String getOwnerLine1() { return getString(ownerLine1); }
      public final void setOwnerLine1(String v) { setString(ownerLine1, v, null); }
      /** Slot:ownerLine1
        * Line 1 of owner address provided on invoice letters. */
      public static final Property ownerLine1 = newProperty(256, "100 Example Way", null);
  
      public final String getOwnerLine2() { return getString(ownerLine2); }
      public final void setOwnerLine2(String v) { setString(ownerLine2, v, null); }
      /** Slot:ownerLine2
        * Line 2 of owner address provided on invoice letters. */
      public static final Property ownerLine2 = newProperty(256, "Suite 100", null);
  
      public final String getOwnerLine3() { return getString(ownerLine3); }
      public final void setOwnerLine3(String v) { setString(ownerLine3, v, null); }
      /** Slot:ownerLine3
        * Line 3 of owner address provided on invoice letters. */
      public static final Property ownerLine3 = newProperty(256, "Springfield, ST 00000", null);
  
      public final String getOwnerLine4() { return getString(ownerLine4); }
      public final void setOwnerLine4(String v) { setString(ownerLine4, v, null); }
      /** Slot:ownerLine4
        * Line 4 of owner address provided on invoice letters. */
      public static final Property ownerLine4 = newProperty(256, "Phone: (555) 555-0100", null);
  
      public final String getOwnerLine5() { return getString(ownerLine5); }
      public final void setOwnerLine5(String v) { setString(ownerLine5, v, null); }
      /** Slot:ownerLine5
        * Line 5 of owner address provided on invoice letters. */
      public static final Property ownerLine5 = newProperty(256, "Fax: (555) 555-0101", null);
  
      public final String getOwnerLine6() { return getString(ownerLine6); }
      public final void setOwnerLine6(String v) { setString(ownerLine6, v, null); }
      /** Slot:ownerLine6
        * Line 6 of owner address provided on invoice letters. */
      public static final Property ownerLine6 = newProperty(256, "http://www.vendor.example", null);
  
      public final BImage getOwnerLogo() { return (BImage)get(ownerLogo); }
      public final void setOwnerLogo(BImage v) { set(ownerLogo, v, null); }
      /** Slot:ownerLogo
        * Logo image to provide on invoice letters. */
      public static final Property ownerLogo = newProperty(256, BImage.make(BOrd.make("module://csi3tenant/img/logo.png")), null);

      public final BEmailAddressList getErrorEmail() { return (BEmailAddressList)get(errorEmail); }
      public final void setErrorEmail(BEmailAddressList v) { set(errorEmail, v, null); }
      /** Slot:errorEmail
        * The address list for email errors. */
      public static final Property errorEmail = newProperty(256, BEmailAddressList.NULL, null);

      // System

      public final String getMessage() { return getString(message); }
      public final void setMessage(String v) { setString(message, v, null); }
      /** Slot:message
        * The current system messages. */
      public static final Property message = newProperty(258, "", null);
  
      public final boolean getMessageEnabled() { return getBoolean(messageEnabled); }
      public final void setMessageEnabled(boolean v) { setBoolean(messageEnabled, v, null); }
      /** Slot:messageEnabled
        * Controls display of the message. */
      public static final Property messageEnabled = newProperty(258, false, null);
  
      // pages
      
      public final BPxView getOwnerHome() { return (BPxView)get(OwnerHome); }
      public final void setOwnerHome(BPxView v) { set(OwnerHome, v, null); }
      /** Slot:OwnerHome
        * Owner home PX page. */
      public static final Property OwnerHome = newProperty(256, new BPxView(BOrd.make("module://csi3tenant/px/OwnerHome.px")), null);
  
      public final BPxView getOwnerSetup() { return (BPxView)get(OwnerSetup); }
      public final void setOwnerSetup(BPxView v) { set(OwnerSetup, v, null); }
      /** Slot:OwnerSetup
        * Owner setup PX page. */
      public static final Property OwnerSetup = newProperty(256, new BPxView(BOrd.make("module://csi3tenant/px/OwnerSetup.px")), null);
  
      public final BPxView getOwnerMasterRates() { return (BPxView)get(OwnerMasterRates); }
      public final void setOwnerMasterRates(BPxView v) { set(OwnerMasterRates, v, null); }
      /** Slot:OwnerMasterRates
        * Owner master rates PX page. */
      public static final Property OwnerMasterRates = newProperty(256, new BPxView(BOrd.make("module://csi3tenant/px/OwnerMasterRates.px")), null);
  
      public final BPxView getOwnerSuites() { return (BPxView)get(OwnerSuites); }
      public final void setOwnerSuites(BPxView v) { set(OwnerSuites, v, null); }
      /** Slot:OwnerSuites
        * Owner suites PX page. */
      public static final Property OwnerSuites = newProperty(256, new BPxView(BOrd.make("module://csi3tenant/px/OwnerSuites.px")), null);
  
      public final BPxView getSystemSetup() { return (BPxView)get(SystemSetup); }
      public final void setSystemSetup(BPxView v) { set(SystemSetup, v, null); }
      /** Slot:SystemSetup
        * System setup PX page. */
      public static final Property SystemSetup = newProperty(256, new BPxView(BOrd.make("module://csi3tenant/px/SystemSetup.px")), null);

      // system
      
      public final BTbsLicense getLicense() { return (BTbsLicense)get(license); }
      public final void setLicense(BTbsLicense v) { set(license, v, null); }
      /** Slot:license
        * The system license information. */
      public static final Property license = newProperty(256, new BTbsLicense(), null);
  
      public final BTbsPollScheduler getPollScheduler() { return (BTbsPollScheduler)get(pollScheduler); }
      public final void setPollScheduler(BTbsPollScheduler v) { set(pollScheduler, v, null); }
      /** Slot:pollScheduler
        * The central meter poller. */
      public static final Property pollScheduler = newProperty(260, makePollScheduler(), null);

      public final BTbsThreadPool getThreadPool() { return (BTbsThreadPool)get(threadPool); }
      public final void setThreadPool(BTbsThreadPool v) { set(threadPool, v, null); }
      /** Slot:threadPool
        * The system thread pool. */
      public static final Property threadPool = newProperty(260, makeThreadPool(), null);
  
//////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////////

    /** Add the specified user as a home page. */
    public final void addUser(BString user) { invoke(addUser, user, null); }
    /**
     * Invoking this runs doAddUser, which hands the name and this service to UserMgmt.
     */
    public static final Action addUser = newAction(260, BString.DEFAULT, null);    
    
  /** Clear system messages. */
  public final void clearMessage() { invoke(clearMessage, null, null); }
  public static final Action clearMessage = newAction(256, null);
      
    /** Get this component's home page. */
    public final BOrd getHomePage() { return (BOrd)invoke(getHomePage, null, null); }
    /**
     * Returns the ORD produced by doGetHomePage; the result comes from UserMgmt, not from a
     * property here.
     */
    public static final Action getHomePage = newAction(2308, null);

    /** Get the users component. */
    public final BComponent getUsers() { return (BComponent)invoke(getUsers, null, null); }
    public static final Action getUsers = newAction(2308, null);    
    
    /** Remove the specified user as a home page. */
    public final void removeUser(BString user) { invoke(removeUser, user, null); }
    public static final Action removeUser = newAction(260, BString.DEFAULT, null);    
    
    /** Update the specified user. */
    public final void updateUser(BComponent user) { invoke(updateUser, user, null); }
    /**
     * Takes a whole component rather than a name; doUpdateUser passes it unchanged to
     * UserMgmt.updateUsers.
     */
    public static final Action updateUser = newAction(260, new BComponent(), null);    

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTenantBilling.class);
  /**
   * Prefix shared by the module page ORDs used as defaults for the page view properties.
   */
  public static final String PX = "module://csi3tenant/px/";

  public final Type[] getServiceTypes() { return new Type[] { TYPE }; }

  /**
   * Looks the log up by name on each call rather than caching it.
   */
  public final Log getLog() { return Log.getLog("TenantEye"); }
  
//////////////////////////////////////////////////////////////////
// Component
//////////////////////////////////////////////////////////////////
    
    public final void started() throws Exception {
        // super.started may throw ServiceNotFoundException; it is logged, and because the add
        // comes after super.started inside the try, such an instance never joins the shared list.
        try {
            super.started();
            synchronized(instances) {
                instances.add(this);
            }
        }
        catch (ServiceNotFoundException e) {
            getLog().error("TenantEye not registered as a service.", e);
        }
    }
  
  /**
   * Removes this instance before stopping the base class; removing an instance that never joined
   * the list changes nothing.
   */
  public final void stopped() throws Exception {
    synchronized(instances) {
      instances.remove(this);
    }
    
    super.stopped();
  }

//////////////////////////////////////////////////////////////////
// Hooks
//////////////////////////////////////////////////////////////////

  public final void configFatal(String err)
  {
    setMessage(err);
    setMessageEnabled(true);
  }

  public final void configFail(String err)
  {
    setMessage(err);
    setMessageEnabled(true);
  }

  /**
   * Clears the text first and then disables display; doClearMessage does the same two writes in
   * the opposite order.
   */
  public final void configOk()
  {
    setMessage("");
    setMessageEnabled(false);
  }
  
//////////////////////////////////////////////////////////////////
// Action methods
//////////////////////////////////////////////////////////////////
      
  public final void doAddUser(BString userName)
  {
      // Passes this service and a true flag along with the user name to UserMgmt.
      UserMgmt.addUser(this, userName, true);
  }
      
  public final void doClearMessage()
  {
    setMessageEnabled(false);
    setMessage("");
  }

  public final BOrd doGetHomePage()
  {
    // Always passes BBoolean.TRUE, so the action form never offers the other choice UserMgmt
    // takes.
    return UserMgmt.getHomePage(this, BBoolean.TRUE);
  }

  public final BComponent doGetUsers()
  {
    return UserMgmt.getUsers(this);
  }
      
  public final void doRemoveUser(BString userName)
  {
      // Unlike the other user actions, this passes only the name and not this service.
      UserMgmt.removeUser(userName);
  }
      
  public final void doUpdateUser(BComponent user)
  {
      UserMgmt.updateUsers(this, user);
  }
      
//////////////////////////////////////////////////////////////////
// Working methods
//////////////////////////////////////////////////////////////////
  
  public final void enqueue(Runnable r) { getThreadPool().post(r); }
    
  /**
   * Appends a copy of the current instances to the caller's collection under the list lock, so the
   * caller iterates a snapshot. Existing contents of coll are kept, and nothing is de-duplicated.
   */
  public static final void getAllInstances(Collection coll) { synchronized(instances) { coll.addAll(instances); } }
  
  /**
   * Sizes the array to the category service's category count, with a minimum of 8. Any exception
   * during lookup, such as a missing service, leaves the size at 8. Example: 5 categories gives 8
   * entries and 12 categories gives 12. Every entry refers to the same perm value.
   */
  static final BPermissionsMap make(BPermissions perm) {
      int size = 8;
      try { size = (BCategoryService.getService()).getCategories().length; if (size < 8) size = 8; } catch (Exception ignored) {}
      BPermissions[] perms = new BPermissions[size];
      int i = perms.length;
      while (--i >= 0) perms[i] = perm;
      return BPermissionsMap.make(perms);
  }
  
  /**
   * Builds the default master schedule: a numeric schedule with 0.0 as the default output and
   * numeric facets of precision 2.
   */
  private static final BNumericSchedule makeMasterSchedule()
  {
    BNumericSchedule s = new BNumericSchedule();
    s.setDefaultOutput(new BStatusNumeric(0.0));
    s.setFacets(BFacets.makeNumeric(2));
    
    return s;
  }
  
  private static final BTbsPollScheduler makePollScheduler()
  {
    return new BTbsPollScheduler();
  }
    
  private static final BTbsThreadPool makeThreadPool()
  {
    return new BTbsThreadPool();
  }
  
  /**
   * Logs first, so the failure is recorded even if the email cannot be sent. The body holds the
   * owner, tenant, message and the full dump of cause. Any Throwable while building or sending the
   * email only sets and enables the support message.
   */
  public final void handleError(BSuite suite, String msg, Throwable cause) {
      getLog().error(suite.getName() + ": " + msg, cause);

      try {
	    StringBuffer msgBuf = new StringBuffer();
	    msgBuf.append("Owner: ").append(getOwnerName());
	    msgBuf.append("\nTenant: ").append(suite.getTenantName());
	    msgBuf.append("\nMessage: ").append(msg);
	    msgBuf.append("\nDetails:\n");
	    msgBuf.append(ThrowableUtil.dumpToString(cause));
	    BEmail email = new BEmail(getErrorEmail(), "Tenant Billing Error", msgBuf.toString());
	    BEmailService svc = (BEmailService)Sys.getService(BEmailService.TYPE);
	    svc.send(email);
      }
      catch (Throwable e) {
    	  setMessage("Failure emailing error report, contact tech support!");
          setMessageEnabled(true);
      }
  }
  
  /**
   * Does nothing unless sendOverrideNotifications is true. The body lists owner, account as
   * Location, tenant, the user when a context is given, and the event's start and end. The subject
   * reads "Scheduled Override tenant/account". Any exception is logged against this component's
   * path and not rethrown.
   */
  public final void handleOverride(BSuite suite, BOverrideEvent ov, Context cx) {
	  if (!getSendOverrideNotifications() ) return;
	  
	  try {
		  String account = suite.getAccount();
		  String tenant = suite.getTenantName();

		  StringBuffer msgBuf = new StringBuffer();
		  msgBuf.append("Owner: ").append(getOwnerName());
		  msgBuf.append("\nLocation: ").append(account);
		  msgBuf.append("\nTenant: ").append(tenant);
		  if (cx != null)
			  msgBuf.append("\nUser: ").append(cx.getUser().getUsername());
		  msgBuf.append("\nStart: ").append(ov.getStart().toString(null));
		  msgBuf.append("\nEnd: ").append(ov.getEnd().toString(null));

		  BEmail email = new BEmail(getInvoiceFrom(), "Scheduled Override " + tenant + "/" + account, msgBuf.toString());
		  BEmailService svc = (BEmailService)Sys.getService(BEmailService.TYPE);
			    svc.send(email);
	  }
	  catch (Exception e) {
		  getLog().error(this.toPathString(), e);
	  }
  }

  /**
   * Wraps the action in an Invocation and queues it on the thread pool. It returns null, so
   * callers receive no future to wait on.
   */
  public final IFuture post(Action a, BValue v, Context cx) { enqueue(new Invocation(this, a, v, cx)); return null; }

  public final void serviceStarted() {}
  public final void serviceStopped() {}

  /**
   * Static and shared by every instance of this class; each access shown synchronizes on the list
   * itself.
   */
  private static ArrayList instances = new ArrayList();
  private static BIcon icon = BIcon.std("site.png");
  public final BIcon getIcon() { return icon; }

}
