/*
 * Edits a BTbsUser through child field editors. doLoadValue builds one editor per shown property,
 * fills it from the user, lays the editors out beside their labels in a two-column grid, and links
 * each one's pluginModified to setModified, so editing any field marks this editor modified.
 * doSaveValue reads the editors back onto the user kept from the load, so it needs doLoadValue to
 * have run first.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BTbsUser;
import com.tridium.workbench.user.BExpirationFE;
import com.tridium.workbench.user.BUserPasswordFE;

import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.user.BUser;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor for a BTbsUser that shows name, email, enabled, expiration, password and, if asked,
 * a user manager flag.
 */
public class BTbsUserFE extends BWbFieldEditor {

  BWbFieldEditor  email;
  BWbFieldEditor  fullName;
  BWbFieldEditor  enabled;
  BWbFieldEditor  password;
  BWbFieldEditor  expiration;
  BWbFieldEditor  manager;
  BTbsUser        user;
  boolean         showManager;

  /**
   * Reads the user manager flag from its editor, which exists only after doLoadValue; doSaveValue
   * does not write this flag to the user.
   */
  public BBoolean isManager() throws Exception {
    return (BBoolean)manager.saveValue();
  }

  /**
   * Has effect only when called before the value is loaded, because the panel is built in
   * doLoadValue.
   */
  public void showManager(boolean show) {
    showManager = show;
  }

  protected void doLoadValue(BObject value, Context ctx) throws Exception {
    BGridPane panel;

    this.user = (BTbsUser)value;

    email    = makeFor(user.get(BUser.email), ctx);
    email.loadValue(user.get(BUser.email), ctx);
    fullName = makeFor(user.get(BUser.fullName), ctx);
    fullName.loadValue(user.get(BUser.fullName), ctx);
    enabled  = makeFor(user.get(BUser.enabled), ctx);
    enabled.loadValue(user.get(BUser.enabled), ctx);

    expiration = new BExpirationFE();
    expiration.loadValue(user.get(BUser.expiration), ctx);

    password = new BUserPasswordFE();
    password.loadValue(user.get(BUser.password), ctx);

    // a user whose home page is not the suite home counts as a user manager
    manager = makeFor(user.get(BUser.enabled), ctx);
    // For example, a home page ending in "view:SuiteHome" loads false, and any other home page
    // loads true.
    boolean managerValue = !user.getHomePage().toString(ctx).endsWith("view:SuiteHome");
    manager.loadValue(BBoolean.make(managerValue));

    // Two columns place each label beside its editor, and rows follow the order of the adds.
    panel = new BGridPane(2);
    panel.setColumnGap(12);
    panel.add(null, new BLabel("Full Name"));
    panel.add(null, fullName);
    panel.add(null, new BLabel("Email"));
    panel.add(null, email);
    panel.add(null, new BLabel("Enabled"));
    panel.add(null, enabled);
    panel.add(null, new BLabel("Expires"));
    panel.add(null, expiration);
    panel.add(null, new BLabel("Password"));
    panel.add(null, password);

    // When showManager is false the manager editor is still built and linked, but it is not shown.
    if (showManager) {
      panel.add(null, new BLabel("User Manager"));
      panel.add(null, manager);
    }

    
    setContent(panel);

    linkTo(fullName, BWbFieldEditor.pluginModified, setModified);
    linkTo(enabled, BWbFieldEditor.pluginModified, setModified);
    linkTo(email, BWbFieldEditor.pluginModified, setModified);
    linkTo(expiration, BWbFieldEditor.pluginModified, setModified);
    linkTo(password, BWbFieldEditor.pluginModified, setModified);
    linkTo(manager, BWbFieldEditor.pluginModified, setModified);
  }

  protected BObject doSaveValue(BObject oldValue, Context ctx) throws Exception {
    // The password is read first so the length check can run before anything is written; "abc1234"
    // has 7 characters and is rejected.
    BPassword newPassword = (BPassword)password.saveValue();
    // The check comes before any set, so a password under 8 characters leaves the user unchanged.
    if (newPassword.getString().length() < 8) throw new IllegalArgumentException("Password must be at least 8 characters.");
    // Values go onto the user kept from doLoadValue rather than onto oldValue, and that same user
    // is returned.
    user.set(BUser.fullName,   (BValue) fullName.saveValue(), ctx);
    user.set(BUser.email,      (BValue) email.saveValue(), ctx);
    user.set(BUser.expiration, (BValue) expiration.saveValue(), ctx);
    user.set(BUser.enabled,    (BValue) enabled.saveValue(), ctx);
    user.set(BUser.password,   (BValue) password.saveValue(), ctx);
    return user;
  }

  /**
   * By default the User Manager row is shown.
   */
  public BTbsUserFE() { showManager = true; }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTbsUserFE.class);
}
