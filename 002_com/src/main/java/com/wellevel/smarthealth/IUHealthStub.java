/*
 * Service-side binder for the IPC interface. The constructor registers this object under the
 * interface descriptor. asInterface gives callers either this local object or a proxy, and
 * onTransact maps each numbered transaction to one abstract service method. Transactions 1 to 5
 * carry no arguments and return nothing but an empty reply.
 */
package com.wellevel.smarthealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * UHealth service와 연계된 IPC interface
 * UHealthActivtiy에서 implementation를 획득하여 사용한다.
 *
 */
public abstract class IUHealthStub extends Binder implements IHealthService {

	public IUHealthStub() {
		attachInterface(this, "com.wellevel.smarthealth.IUHealth");
	}

	/**
	 * Returns null for a null binder. A binder in the same process yields the local implementation
	 * directly; otherwise calls are wrapped in a proxy that marshals them across processes.
	 */
	public static IHealthService asInterface(final IBinder binder) {
		if (binder == null) {
			return null;
		}
		final IInterface iin = binder.queryLocalInterface("com.wellevel.smarthealth.IUHealth");

		if (iin != null && iin instanceof IHealthService) {
			return (IHealthService) iin;
		}
		return new com.wellevel.smarthealth.IUHealthProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(final int code, final Parcel param, final Parcel param2,
			final int flags) throws RemoteException {

		// These codes must match the ones the proxy sends; any other code falls through to
		// Binder's default handling.
		switch (code) {

		case INTERFACE_TRANSACTION: {
			param2.writeString("com.wellevel.smarthealth.IUHealth");
			return true;
		}

		case 1: {
			// enforceInterface throws if the caller wrote a different descriptor, so a mismatched
			// client fails before the method runs.
			param.enforceInterface("com.wellevel.smarthealth.IUHealth");
			onStart();
			param2.writeNoException();
			return true;
		}

		case 2: {
			param.enforceInterface("com.wellevel.smarthealth.IUHealth");
			onEnable();
			param2.writeNoException();
			return true;
		}

		case 3: {
			param.enforceInterface("com.wellevel.smarthealth.IUHealth");
			onInit();
			param2.writeNoException();
			return true;
		}

		case 4: {
			param.enforceInterface("com.wellevel.smarthealth.IUHealth");
			checkUserUpdateInformation();
			param2.writeNoException();
			return true;
		}

		case 5: {
			param.enforceInterface("com.wellevel.smarthealth.IUHealth");
			onDisable();
			param2.writeNoException();
			return true;
		}
		}

		return super.onTransact(code, param, param2, flags);
	}
}
