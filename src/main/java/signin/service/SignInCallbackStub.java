/*
 * Receives sign-in callback transactions through Binder. onTransact forwards each call to
 * dispatchTransaction, which checks the interface token, reads the typed arguments for known codes
 * from the parcel and writes an empty success reply. Only code 8 uses its payload, posting it to
 * the handler of the SignInCallbacksStub subclass. Codes 3, 4, 6, 7 and 9 are read and then
 * dropped, and other codes return false.
 */
package signin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.appcompat.widget.SignInResultRunnable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

import binder.ParcelUtils;
import signin.SignInCallbacksStub;

public abstract class SignInCallbackStub extends Binder implements SignInCallbacks, IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    public final boolean dispatchTransaction(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are system transactions handled by Binder itself
        if (transactionCode > 0xFFFFFF) {
            // If Binder does not handle a system code, the switch below matches no case and
            // returns false.
            if (super.onTransact(transactionCode, data, reply, flags)) {
                return true;
            }
        } else {
            // Ordinary codes must carry this stub's interface token; enforceInterface throws
            // SecurityException if the caller wrote a different descriptor.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        switch (transactionCode) {
            case 3: {
                ParcelUtils.readTypedObject(data, ConnectionResult.CREATOR);
                ParcelUtils.readTypedObject(data, zaa.CREATOR);
                break;
            }

            case 4: {
                ParcelUtils.readTypedObject(data, Status.CREATOR);
                break;
            }
            case 6: {
                ParcelUtils.readTypedObject(data, Status.CREATOR);
                break;
            }
            case 7: {
                ParcelUtils.readTypedObject(data, Status.CREATOR);
                ParcelUtils.readTypedObject(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8: {
                zak result = (zak) ParcelUtils.readTypedObject(data, zak.CREATOR);
                // The cast requires this instance to be a SignInCallbacksStub; any other subclass
                // throws ClassCastException on code 8.
                SignInCallbacksStub sub = (SignInCallbacksStub) this;
                // The result is handed to the handler's thread rather than processed on the binder
                // thread.
                sub.handler.post(new SignInResultRunnable(sub, 10, result));
                break;
            }
            case 9: {
                ParcelUtils.readTypedObject(data, zag.CREATOR);
                break;
            }
            default: {
                return false;
            }
        }

        // Every handled code replies with no exception and no data.
        reply.writeNoException();
        return true;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return this.dispatchTransaction(code, data, reply, flags);
    }
}
