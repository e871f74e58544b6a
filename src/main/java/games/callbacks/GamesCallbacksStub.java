/*
 * Turns incoming binder transactions into calls on the GamesCallbacks methods that a subclass
 * implements. dispatchTransaction switches on the transaction code and reads that code's arguments
 * from the data parcel in a fixed order. Every case except 5016 then calls
 * ParcelUtils.enforceNoDataAvail and, where a callback is mapped, calls it. Each of the seventeen
 * interface callbacks is reached from exactly one code. A handled code ends with a no-exception
 * reply and true, and an unknown code returns false. The class keeps no fields, so each callback
 * sees only what its own parcel carried.
 */
package games.callbacks;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.internal.player.zze;
import com.google.android.gms.games.multiplayer.realtime.zzb;
import com.google.android.gms.games.video.VideoCapabilities;

import ipc.ParcelBinder;
import ipc.ParcelUtils;

/**
 * Abstract so that a subclass supplies every GamesCallbacks method. The decoding is final, so a
 * subclass can change what each callback does but not how the parcel is read.
 */
public abstract class GamesCallbacksStub extends ParcelBinder implements GamesCallbacks {
    public GamesCallbacksStub() {
        // The interface descriptor string is fixed here, so every subclass hands the same
        // descriptor to ParcelBinder.
        super("com.google.android.gms.games.internal.IGamesCallbacks");
    }

    // Reads the arguments of each known transaction code; only some codes are forwarded to the callbacks.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // A Parcel is consumed in sequence, so each case must read values in the same order and
        // with the same types the sender wrote them. Reading an int where a string was written
        // shifts every later read in that case. For example, case 5005 reads two DataHolder values
        // back to back; a different read in between would hand the wrong bytes to the second.
        switch (code) {
            // An int followed by a string; cases 5003, 5020, 8007 and 12012 read the same layout.
            case 5001: {
                data.readInt();
                data.readString();
                // The check follows the last read of each case. A new argument in any layout must
                // be read before this call, not after it.
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5002: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                // The callback runs only after every read and the ParcelUtils check. An exception
                // thrown while decoding therefore leaves it uncalled and skips the reply written
                // at the end.
                onDataReceived(holder);
                break;
            }
            case 5003: {
                int level = data.readInt();
                String message = data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                // level and message are read int first, then string, matching the parameter order
                // of onStatusMessage.
                onStatusMessage(level, message);
                break;
            }
            case 5004: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataListed(holder);
                break;
            }
            case 5005: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                // The first holder read becomes the first argument of onDataPairReceived and this
                // one the second, so the order of these two reads fixes which holder is which.
                DataHolder otherHolder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataPairReceived(holder, otherHolder);
                break;
            }
            case 5006: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataDeleted(holder);
                break;
            }
            case 5007: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataSynced(holder);
                break;
            }
            case 5008: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataUpdated(holder);
                break;
            }
            // Cases 5009 to 5011, 5017 to 5019 and 5021 to 5025 share the single-DataHolder layout
            // that case 5002 uses.
            case 5009: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5010: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5011: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Reads no arguments and goes straight to onRefreshed. It is the one case without the
            // ParcelUtils check.
            case 5016: {
                onRefreshed();
                break;
            }
            case 5017: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5018: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5019: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5020: {
                data.readInt();
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5021: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5022: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5023: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5024: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5025: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Cases 5026 through 5031 share one layout: a DataHolder, then a string array.
            // createStringArray reads a length and then that many strings, and yields null for a
            // negative length.
            case 5026: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5027: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5028: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5029: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5030: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5031: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                data.createStringArray();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5032: {
                // The only case that reads through zzb.CREATOR.
                zzb roomData = ParcelUtils.readParcelable(data, zzb.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Two ints come before the string here, so this layout cannot share reads with the
            // int-then-string cases.
            case 5033: {
                data.readInt();
                data.readInt();
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5034: {
                data.readInt();
                data.readString();
                // ParcelUtils.readValue takes the third position here; case 19002 calls it after a
                // single int, and case 24002 calls it with nothing before it.
                ParcelUtils.readValue(data);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5035: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // A single int is the whole payload; cases 5040, 13002, 17002, 19008 to 19010, 20019,
            // 23001 to 23005 and 25006 share this layout.
            case 5036: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5037: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5038: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5039: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 5040: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // A lone string is the payload here and in cases 6002, 8009, 8010, 10002 and 25002.
            case 6001: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 6002: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                // The only callback reached from the 8000 range of codes.
                onDataCleared(holder);
                break;
            }
            case 8002: {
                data.readInt();
                // An int, then a Bundle read through Bundle.CREATOR; cases 10005, 11001, 12015 and
                // 20020 use the same layout.
                Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8003: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8004: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8005: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8006: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8007: {
                data.readInt();
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8008: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8009: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 8010: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 9001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10002: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10003: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10004: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10005: {
                data.readInt();
                Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 10006: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 11001: {
                data.readInt();
                Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                // The holder is passed on exactly as read, with no filtering before the callback.
                onDataRefreshed(holder);
                break;
            }
            case 12004: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                // The Contents is read after the DataHolder, and onContentsLoaded receives the two
                // values in that same order.
                Contents contents = ParcelUtils.readParcelable(data, Contents.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onContentsLoaded(holder, contents);
                break;
            }
            case 12005: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onDataFetched(holder);
                break;
            }
            case 12006: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12007: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12008: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12011: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                // Same single-DataHolder layout as its neighbours, but this is the only
                // 12000-range case among 12006 to 12016 that forwards its holder.
                onDataAvailable(holder);
                break;
            }
            case 12012: {
                int errorCode = data.readInt();
                String error = data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                // errorCode and error are read int first, then string, matching the parameter
                // order of onErrorReported.
                onErrorReported(errorCode, error);
                break;
            }
            case 12014: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12015: {
                data.readInt();
                Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 12016: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // The widest layout in the switch has five values: a DataHolder, a token string and
            // three Contents. They are read in this order and passed to onSnapshotContentsReady in
            // the same order. Moving any one read shifts every read after it.
            case 12017: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                String token = data.readString();
                Contents contents = ParcelUtils.readParcelable(data, Contents.CREATOR);
                Contents contents2 = ParcelUtils.readParcelable(data, Contents.CREATOR);
                Contents contents3 = ParcelUtils.readParcelable(data, Contents.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                onSnapshotContentsReady(holder, token, contents, contents2, contents3);
                break;
            }
            case 13001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 13002: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 14001: {
                // createTypedArray reads a count and then that many DataHolder entries. This code
                // carries an array, where every other DataHolder case reads a single holder.
                DataHolder[] holders = data.createTypedArray(DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 15001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                // The only callback reached from the 15000 range.
                onSnapshotDataLoaded(holder);
                break;
            }
            case 17002: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 19001: {
                data.readInt();
                // The int is read before the VideoCapabilities value; no other case reads that
                // type.
                VideoCapabilities capabilities = ParcelUtils.readParcelable(data, VideoCapabilities.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 19002: {
                data.readInt();
                ParcelUtils.readValue(data);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 19008: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 19009: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 19010: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            // Cases 20001 to 20009 each read one DataHolder and nothing else before the check.
            case 20001: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20002: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20003: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20004: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20005: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20006: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20007: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20008: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20009: {
                DataHolder holder = ParcelUtils.readParcelable(data, DataHolder.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20012: {
                // Status is read through Status.CREATOR; case 25004 reads a lone Status the same
                // way, and case 25003 adds a string after it.
                Status status = ParcelUtils.readParcelable(data, Status.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20019: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 20020: {
                data.readInt();
                Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23001: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23002: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23003: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23004: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 23005: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 24002: {
                // The whole payload is the one value ParcelUtils.readValue reads.
                ParcelUtils.readValue(data);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 25002: {
                data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 25003: {
                Status status = ParcelUtils.readParcelable(data, Status.CREATOR);
                String result = data.readString();
                ParcelUtils.enforceNoDataAvail(data);
                // The only callback that takes a Status. It receives the Status and the string in
                // the order they were read.
                onStatusResult(status, result);
                break;
            }
            case 25004: {
                Status status = ParcelUtils.readParcelable(data, Status.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 25005: {
                data.readInt();
                // An int, then a value read through zze.CREATOR; no other case reads that type.
                zze playerData = ParcelUtils.readParcelable(data, zze.CREATOR);
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            case 25006: {
                data.readInt();
                ParcelUtils.enforceNoDataAvail(data);
                break;
            }
            default:
                // Returns before writeNoException, so nothing is written to the reply for an
                // unrecognised code.
                return false;
        }
        // Reached only by a break from a handled code. No case writes a result value, so the reply
        // holds just the no-exception header.
        reply.writeNoException();
        // true marks the code as handled, in contrast to the false from the default branch.
        return true;
    }
}
