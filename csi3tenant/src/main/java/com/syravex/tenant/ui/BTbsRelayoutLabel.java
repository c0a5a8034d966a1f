/*
 * Sets up a label that relayouts itself and its ancestor widgets a few animation ticks after it
 * starts, then again at growing intervals.
 */
package com.syravex.tenant.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

public class BTbsRelayoutLabel extends BLabel {
	
	private int len;
	private int countdown;

  /**
   * Relayouts each widget on the way up but not the root, and an exception ends the walk silently.
   * From len 5, passes come 5, 10, 15, 20 and 25 ticks apart, five in all.
   */
  public void fixLayout() {
  	BWidget w = this;
  	try {while (w.getParentWidget() != null) {
  		w.relayout();
  		w = w.getParentWidget();
  		}}
  	catch (Exception e)
  		{}
  	len += 5;
  	if (len < 30) countdown = len;
  	}
  
  public void started() throws Exception {
  	super.started();
    countdown = len;
  	}

  public void animate() {
  	super.animate();
  	if (countdown > 0) {
  		countdown--;
  		if (countdown == 0) fixLayout();
  		}
  	}
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BTbsRelayoutLabel.class);

	public BTbsRelayoutLabel() {initialize();}

	private final void initialize() {
		len = 5;
	  countdown= 0;
		}	
	}
