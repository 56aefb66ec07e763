/*
 * Binder-side receiver for wearable callback transactions that sends them on to the ResultCallback
 * methods. The constructor registers this object as the local interface for its descriptor, so
 * asBinder and queryLocalInterface give back this same object in-process. onTransact checks the
 * interface token and reads the single Parcelable argument tied to each transaction code. It then
 * either forwards that value to onData or onComplete and writes a success reply, or throws.
 * Subclasses supply behavior by overriding onData and onComplete, whose base versions throw
 * UnsupportedOperationException.
 */
package app.nearby.parcel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.session.a_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.wearable.l_2;

public abstract class WearableCallbacksStub extends Binder implements ResultCallback, IInterface {
    /**
     * attachInterface has to run here because it sets the descriptor that getInterfaceDescriptor
     * returns for the enforceInterface check in onTransact.
     */
    public WearableCallbacksStub() {
        attachInterface(this, "com.google.android.gms.wearable.internal.IWearableCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Base version: when transaction 11 reaches it, the exception escapes onTransact before any
     * reply is written.
     */
    @Override
    public void onComplete() {
        throw new UnsupportedOperationException();
    }

    /**
     * Transaction 3 calls this after reading its ResultData, so a subclass must override it for
     * that transaction to succeed.
     */
    @Override
    public void onData(ResultData resultData) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions, such as interface queries or
        // dump, that Binder's own onTransact may handle. Any it leaves unhandled fall into the
        // switch, where no case matches and false is returned.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // User codes must begin with the descriptor token. enforceInterface throws
            // SecurityException when the caller wrote a different one, so nothing further is read.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // Only codes 3 and 11 are handled; the others read their argument and throw.
        switch (code) {
            case 2:
                // Each case hands data and one type's CREATOR to l_2.a and casts the result to
                // that type, so a creator returning another type surfaces as ClassCastException.
                ConnectionSettings connectionSettings = (ConnectionSettings) l_2.a(data, ConnectionSettings.CREATOR);
                // Every case except 3 and 11 ends by throwing whatever a_2.u returns for data, so
                // none of those cases reach the reply.
                throw a_2.u(data);
            case 3:
                // The ResultData read here is the value onData receives, after l_2.b has been
                // called on the same parcel.
                ResultData resultData = (ResultData) l_2.a(data, ResultData.CREATOR);
                l_2.b(data);
                onData(resultData);
                break;
            case 4:
                ObjectHolderB objectHolderB = (ObjectHolderB) l_2.a(data, ObjectHolderB.CREATOR);
                throw a_2.u(data);
            case 5:
                DataHolder dataHolder = (DataHolder) l_2.a(data, DataHolder.CREATOR);
                throw a_2.u(data);
            case 6:
                RawParcel rawParcel = (RawParcel) l_2.a(data, RawParcel.CREATOR);
                throw a_2.u(data);
            case 7:
                IntPair intPair = (IntPair) l_2.a(data, IntPair.CREATOR);
                throw a_2.u(data);
            case 8:
                DescriptorHolderB descriptorHolderB = (DescriptorHolderB) l_2.a(data, DescriptorHolderB.CREATOR);
                throw a_2.u(data);
            case 9:
                ItemHolder itemHolder = (ItemHolder) l_2.a(data, ItemHolder.CREATOR);
                throw a_2.u(data);
            case 10:
                NodeList nodeList = (NodeList) l_2.a(data, NodeList.CREATOR);
                throw a_2.u(data);
            case 11:
                // The Status is read, but onComplete takes no argument, so the status value never
                // reaches the callback.
                Status status = (Status) l_2.a(data, Status.CREATOR);
                l_2.b(data);
                onComplete();
                break;
            case 12:
                TimedBatch timedBatch = (TimedBatch) l_2.a(data, TimedBatch.CREATOR);
                throw a_2.u(data);
            case 13:
                ConnectionSettingsList connectionSettingsList = (ConnectionSettingsList) l_2.a(data, ConnectionSettingsList.CREATOR);
                throw a_2.u(data);
            case 14:
                PayloadWrapper payloadWrapper = (PayloadWrapper) l_2.a(data, PayloadWrapper.CREATOR);
                throw a_2.u(data);
            case 15:
                ListParcel listParcel = (ListParcel) l_2.a(data, ListParcel.CREATOR);
                throw a_2.u(data);
            case 16:
                // Codes 15 and 16 both read a ListParcel with the same creator.
                ListParcel listParcel2 = (ListParcel) l_2.a(data, ListParcel.CREATOR);
                throw a_2.u(data);
            case 17:
                FileDescriptorParcel fileDescriptorParcel = (FileDescriptorParcel) l_2.a(data, FileDescriptorParcel.CREATOR);
                throw a_2.u(data);
            case 18:
                FileFlagParcel fileFlagParcel = (FileFlagParcel) l_2.a(data, FileFlagParcel.CREATOR);
                throw a_2.u(data);
            case 19:
                KeyParcel keyParcel = (KeyParcel) l_2.a(data, KeyParcel.CREATOR);
                throw a_2.u(data);
            case 20:
                LongParcel longParcel = (LongParcel) l_2.a(data, LongParcel.CREATOR);
                throw a_2.u(data);
            case 22:
                // The code numbers have gaps: anything below 2, plus 21, 24, 25, 31 to 33, 44, 45
                // and anything above 52. Those codes land in default.
                PayloadHolder payloadHolder = (PayloadHolder) l_2.a(data, PayloadHolder.CREATOR);
                throw a_2.u(data);
            case 23:
                IdListData idListData = (IdListData) l_2.a(data, IdListData.CREATOR);
                throw a_2.u(data);
            case 26:
                IntValueParcel intValueParcel = (IntValueParcel) l_2.a(data, IntValueParcel.CREATOR);
                throw a_2.u(data);
            case 27:
                MapParcel mapParcel = (MapParcel) l_2.a(data, MapParcel.CREATOR);
                throw a_2.u(data);
            case 28:
                CountFlagHolder countFlagHolder = (CountFlagHolder) l_2.a(data, CountFlagHolder.CREATOR);
                throw a_2.u(data);
            case 29:
                FlagHolder flagHolder = (FlagHolder) l_2.a(data, FlagHolder.CREATOR);
                throw a_2.u(data);
            case 30:
                DoubleFlagHolder flagPair = (DoubleFlagHolder) l_2.a(data, DoubleFlagHolder.CREATOR);
                throw a_2.u(data);
            case 34:
                DataPayload dataPayload = (DataPayload) l_2.a(data, DataPayload.CREATOR);
                throw a_2.u(data);
            case 35:
                StringHolderB stringHolderB = (StringHolderB) l_2.a(data, StringHolderB.CREATOR);
                throw a_2.u(data);
            case 36:
                TextParcel textParcel = (TextParcel) l_2.a(data, TextParcel.CREATOR);
                throw a_2.u(data);
            case 37:
                CodedMessage codedMessage = (CodedMessage) l_2.a(data, CodedMessage.CREATOR);
                throw a_2.u(data);
            case 38:
                NodeParcel nodeParcel = (NodeParcel) l_2.a(data, NodeParcel.CREATOR);
                throw a_2.u(data);
            case 39:
                StringHolderC stringHolderC = (StringHolderC) l_2.a(data, StringHolderC.CREATOR);
                throw a_2.u(data);
            case 40:
                ConfigParcel configParcel = (ConfigParcel) l_2.a(data, ConfigParcel.CREATOR);
                throw a_2.u(data);
            case 41:
                ThemeData themeData = (ThemeData) l_2.a(data, ThemeData.CREATOR);
                throw a_2.u(data);
            case 42:
                CountFlagParcel countFlagParcel = (CountFlagParcel) l_2.a(data, CountFlagParcel.CREATOR);
                throw a_2.u(data);
            case 43:
                IntBooleanHolder flagPair2 = (IntBooleanHolder) l_2.a(data, IntBooleanHolder.CREATOR);
                throw a_2.u(data);
            case 46:
                ValueParcel valueParcel = (ValueParcel) l_2.a(data, ValueParcel.CREATOR);
                throw a_2.u(data);
            case 47:
                ByteArrayHolder byteArrayHolder = (ByteArrayHolder) l_2.a(data, ByteArrayHolder.CREATOR);
                throw a_2.u(data);
            case 48:
                ParcelableListHolder parcelableListHolder = (ParcelableListHolder) l_2.a(data, ParcelableListHolder.CREATOR);
                throw a_2.u(data);
            case 49:
                TermListHolder termListHolder = (TermListHolder) l_2.a(data, TermListHolder.CREATOR);
                throw a_2.u(data);
            case 50:
                ParcelableHolder parcelableHolder = (ParcelableHolder) l_2.a(data, ParcelableHolder.CREATOR);
                throw a_2.u(data);
            case 51:
                ItemArrayParcel itemArrayParcel = (ItemArrayParcel) l_2.a(data, ItemArrayParcel.CREATOR);
                throw a_2.u(data);
            case 52:
                TwoListHolder twoListHolder = (TwoListHolder) l_2.a(data, TwoListHolder.CREATOR);
                throw a_2.u(data);
            default:
                // Returning false tells Binder the code was not recognized, and nothing is written
                // to reply.
                return false;
        }
        // Reached only after case 3 or 11 breaks out of the switch, and marks the reply as
        // successful for the caller.
        reply.writeNoException();
        return true;
    }
}
