/*
 * Base for event callbacks whose reply handling and stop notice run on a chosen looper thread
 * rather than on the caller's thread. dispatch and stop each wrap the subclass method in a
 * Runnable and pass it to postRunnable, which posts it to this callback's handler. A callback
 * built for the main looper owns no handler and shares the static main-thread one. Subclasses
 * supply getType, handleReply and onStop.
 */
package com.renletro.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.renletro.util.TaskQueue;

public abstract class EventCallback {
    private TaskQueue dispatcher = null;
    private Handler handler;
    private static Handler mainHandler;
    private boolean runInline;

    public EventCallback() {
        this(Looper.getMainLooper());
    }

    public EventCallback(Looper looper) {
        this.handler = null;

        this.dispatcher = null;
        // No handler is created for the main looper; getHandler then returns the shared
        // mainHandler.
        if (looper == Looper.getMainLooper())
            return;
        this.handler = new Handler(looper);
    }

    public abstract int getType();

    protected final Handler getHandler() {
        if (null == this.handler)
            return mainHandler;
        return this.handler;
    }

    protected final TaskQueue getDispatcher() {
        return this.dispatcher;
    }

    protected abstract void handleReply(Parcel parcel);

    /**
     * The parcel is read later on the handler thread, so callers pass a copy that no one else
     * reads.
     */
    public final void dispatch(final Parcel parcel) {
        postRunnable(new Runnable() {
            public void run() {
                EventCallback.this.handleReply(parcel);
            }
        });
    }

    protected final void postRunnable(Runnable runnable) {
        if (this.runInline) {
            runnable.run();
            return;
        }
        if (null != getDispatcher()) {
            getDispatcher().post(runnable);
            return;
        }
        getHandler().post(runnable);
    }

    public final void stop() {
        postRunnable(new Runnable() {
            public void run() {
                EventCallback.this.onStop();
            }
        });
    }

    public abstract void onStop();

    public void disconnect() {
    }

    /**
     * Created once at class load, so every main-looper callback posts through this one handler.
     */
    static
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
