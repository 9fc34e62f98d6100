/*
 * Runnable that holds a service reference and, when run, calls
 * UHealthManualInputDialog.stopProgressDialog with 0.
 */
package com.wellevel.smarthealth;

import com.wellevel.smarthealth.component.UHealthManualInputDialog;

class ComponentInitTask implements Runnable {

    final UHealthService service;

    ComponentInitTask(UHealthService mService) {
        service = mService;
    }

    @Override
    public void run() {
	    UHealthManualInputDialog.stopProgressDialog(0);
    }
}
