/*
 * Defines a Binder interface for a speech service whose five calls each return an int and carry a
 * transaction code from 1 to 5 in declaration order. Stub decodes incoming transactions on the
 * service side and Proxy encodes calls on the caller side, so both must agree on each code and on
 * the order of arguments.
 */
package com.lge.tts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITtsService extends IInterface {
	int getPlayState() throws RemoteException;

	int setLanguage(String language, String country) throws RemoteException;

	int setVoiceActor(int index) throws RemoteException;

	int speak(String text) throws RemoteException;

	int stop() throws RemoteException;

	/** Binder side (the speech service) and, through asInterface, the caller's side of this interface. */
	abstract class Stub extends Binder implements ITtsService {
		static final String DESCRIPTOR = "com.lge.tts.ITtsService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		/** The local object when the service runs in this process, otherwise a proxy that transacts with it. */
		public static ITtsService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ITtsService ? (ITtsService) local : binder == null ? null : new Proxy(binder);
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Answers the standard interface query with the descriptor.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1 to 5 fall through to Binder's default handling.
			if (code < 1 || code > 5)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			// Arguments are read in the order Proxy writes them; for setLanguage the language
			// string comes before the country.
			int result = code == 1 ? getPlayState() : code == 2 ? setLanguage(data.readString(), data.readString())
					: code == 3 ? setVoiceActor(data.readInt()) : code == 4 ? speak(data.readString()) : stop();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}

		private static class Proxy implements ITtsService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			/**
			 * After the interface token that enforceInterface checks, each Integer argument is
			 * written as an int and every other argument as a String.
			 */
			private int call(int code, Object... args) throws RemoteException {
				Parcel data = Parcel.obtain(), reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (Object a : args) {
						if (a instanceof Integer) data.writeInt((Integer) a);
						else data.writeString((String) a);
					}
					remote.transact(code, data, reply, 0);
					// Rethrows any exception the service side recorded, before the int result is
					// read.
					reply.readException();
					return reply.readInt();
				} finally {
					// Both parcels go back to the pool even when transact or reading throws.
					data.recycle();
					reply.recycle();
				}
			}

			public int getPlayState() throws RemoteException { return call(1); }
			public int setLanguage(String language, String country) throws RemoteException { return call(2, language, country); }
			public int setVoiceActor(int index) throws RemoteException { return call(3, index); }
			public int speak(String text) throws RemoteException { return call(4, text); }
			public int stop() throws RemoteException { return call(5); }
		}
	}
}
