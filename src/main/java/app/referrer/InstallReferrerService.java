/*
 * Binder interface for fetching an install referrer Bundle from a remote service. asInterface
 * returns null for a null binder. It returns the local object when queryLocalInterface finds one
 * under the external referrer descriptor, and otherwise wraps the binder in a Proxy. The Proxy
 * writes the request Bundle with c_2.b into the parcel from a(), sends it with b(), and reads the
 * reply Bundle back with c_2.a.
 */
package app.referrer;

import H1.b_2;
import H1.c_2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    public abstract class Stub extends b_2 implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(
                    "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (queryLocalInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public static class Proxy extends H1.a_2 implements InstallReferrerService {
            Proxy(IBinder iBinder) {
                super(iBinder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = a();
                c_2.b(data, bundle);
                Parcel reply = b(data);
                Bundle bundle2 = c_2.a(reply, Bundle.CREATOR);
                // The reply is recycled only after the Bundle has been read from it, because a
                // recycled parcel must not be read.
                reply.recycle();
                return bundle2;
            }
        }
    }
}
