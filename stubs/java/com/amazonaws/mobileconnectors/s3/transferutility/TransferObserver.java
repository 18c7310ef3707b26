// Stand-in for the AWS SDK's TransferObserver: follows one upload of the local TransferUtility
// replacement and hands its events to the listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransferObserver {

    private final int id;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile TransferState state = TransferState.WAITING;
    /**
     * Read and written on the main thread only. Events that arrive before a listener is set wait
     * in pending and are handed on, in order, when it is set.
     */
    private TransferListener listener;
    private final List<Runnable> pending = new ArrayList<>();

    TransferObserver(int id, File file) {
        this.id = id;
        this.file = file;
    }

    public void setTransferListener(final TransferListener transferListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener = transferListener;
                List<Runnable> events = new ArrayList<>(pending);
                pending.clear();
                for (Runnable event : events) {
                    event.run();
                }
            }
        });
    }

    public TransferState getState() {
        return state;
    }

    public String getAbsoluteFilePath() {
        return file.getAbsolutePath();
    }

    void postState(final TransferState newState) {
        post(new Runnable() {
            @Override
            public void run() {
                // The state changes just before the listener hears of it, so getState() inside
                // onStateChanged gives this state.
                state = newState;
                listener.onStateChanged(id, newState);
            }
        });
    }

    void postProgress(final long current, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressChanged(id, current, total);
            }
        });
    }

    void postError(final Exception ex) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(id, ex);
            }
        });
    }

    private void post(final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    pending.add(event);
                } else {
                    event.run();
                }
            }
        });
    }
}
