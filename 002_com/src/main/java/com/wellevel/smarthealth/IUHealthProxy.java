/*
 * Turns each IHealthService method into a binder transaction numbered 1 to 5. All of them go
 * through call, which sends only the interface token with no arguments and then rethrows any
 * exception that the remote side wrote back.
 */
package com.wellevel.smarthealth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls an IHealthService that lives in another process through its binder, with the transaction
 * codes that IUHealthStub dispatches.
 */
class IUHealthProxy implements IHealthService {

	private final IBinder remote;

	IUHealthProxy(final IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private void call(final int code) throws RemoteException {
		final Parcel data = Parcel.obtain();
		final Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.wellevel.smarthealth.IUHealth");
			// Flags 0 makes this a blocking two-way call, so readException can then rethrow a
			// remote exception, and the finally recycles both parcels even when the call fails.
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onStart() throws RemoteException {
		call(1);
	}

	@Override
	public void onEnable() throws RemoteException {
		call(2);
	}

	@Override
	public void onInit() throws RemoteException {
		call(3);
	}

	@Override
	public void checkUserUpdateInformation() throws RemoteException {
		call(4);
	}

	@Override
	public void onDisable() throws RemoteException {
		call(5);
	}
}
