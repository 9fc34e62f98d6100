package com.wellevel.smarthealth;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The service's binder interface ("com.wellevel.smarthealth.IUHealth"): IUHealthStub dispatches its
 * transactions, ServiceStateListener serves them in UHealthService, and UHealthActivity.healthService
 * calls them.
 */
public interface IHealthService extends IInterface {

	/** Transaction 1: a login was requested. */
	void onStart() throws RemoteException;

	/** Transaction 2. */
	void onEnable() throws RemoteException;

	/** Transaction 3: the activity is bound for the first time. */
	void onInit() throws RemoteException;

	/** Transaction 4: check the server for updated user information. */
	void checkUserUpdateInformation() throws RemoteException;

	/** Transaction 5. */
	void onDisable() throws RemoteException;
}
