/*
 * Declares the callbacks that GamesCallbacksStub calls after decoding an incoming binder
 * transaction. Each method is reached from exactly one transaction code, and most of them take a
 * DataHolder read from the parcel.
 */
package games.callbacks;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;

public interface GamesCallbacks extends IInterface {
    void onSnapshotDataLoaded(DataHolder dataHolder);

    void onDataRefreshed(DataHolder data);

    void onDataUpdated(DataHolder data);

    void onDataDeleted(DataHolder data);

    void onContentsLoaded(DataHolder dataHolder, Contents contents);

    /**
     * The three Contents values arrive in the order the stub reads them, after the DataHolder and
     * the token string.
     */
    void onSnapshotContentsReady(DataHolder dataHolder, String token, Contents contents, Contents contents2, Contents contents3);

    void onDataListed(DataHolder dataHolder);

    void onStatusMessage(int level, String message);

    void onDataReceived(DataHolder data);

    void onDataPairReceived(DataHolder dataHolder, DataHolder dataHolder2);

    void onStatusResult(Status status, String result);

    void onRefreshed();

    void onDataCleared(DataHolder dataHolder);

    void onDataAvailable(DataHolder dataHolder);

    void onDataFetched(DataHolder dataHolder);

    void onDataSynced(DataHolder data);

    void onErrorReported(int code, String error);
}
