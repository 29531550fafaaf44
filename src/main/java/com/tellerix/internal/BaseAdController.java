/*
 * Tracks an ad controller's lifecycle as an int drawn from the nested State constants and builds
 * Runnables that turn ad outcomes into Controller.Listener calls. Each factory method returns a
 * fresh Runnable; when it runs, it may first update state and then forwards one event to the
 * attached listener, skipping the call if none is attached. The failure, ready and loaded
 * runnables set state to IDLE, READY and LOADED before notifying, so isReady and isLoaded reflect
 * an outcome only after its runnable has run. attachListener must be called before a runnable
 * runs, or that event reaches no one.
 */
package com.tellerix.internal;

import android.os.Handler;
import android.os.Message;

import com.tellerix.external.Controller;
import com.tellerix.logs.Logger;

abstract class BaseAdController implements Handler.Callback, Controller {
    protected ExecutorProvider executors = new ExecutorProvider();
    private Controller.Listener listener;
    private Logger logger = Logger.getLogger(getClass());

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler that no message was consumed here.
        return false;
    }

    /**
     * The throwable is captured in the returned Runnable; running it resets state to IDLE, logs
     * and reports the change, then passes the throwable to onAdFailed.
     */
    protected Runnable createFailedRunnable(Throwable throwable) {
        return new Runnable() {
            @Override
            public void run() {
                state = State.IDLE;
                logger.log("IDLE");
                logger.send(51, "idle");
                if (listener != null) listener.onAdFailed(throwable);
            }
        };
    }

    /**
     * These are plain int constants, so setState and getState accept any int, and values outside 0
     * to 4 are not rejected.
     */
    interface State {
        int
                IDLE = 0,
                READY = 1,
                LOADING = 2,
                LOADED = 3,
                SHOWING = 4;
    }

    private int state = State.IDLE;

    /**
     * The runnables assign state directly, so only this path logs the new value.
     */
    void setState(int state) {
        logger.log("setting state " + state);
        this.state = state;
    }


    void attachListener(Controller.Listener listener) {
        this.listener = listener;
    }

    boolean isLoaded() {
        return state == State.LOADED;
    }

    boolean isReady() {
        return state == State.READY;
    }

    int getState() {
        return state;
    }

    /**
     * Running this marks the controller READY, making isReady true before initSuccess fires.
     */
    protected Runnable createReadyRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                state = State.READY;
                logger.send(52, "ready");
                if (listener != null) listener.initSuccess();
            }
        };
    }

    /**
     * Leaves state unchanged and only informs the listener.
     */
    protected Runnable createInitFailedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.initFailure();
            }
        };
    }

    /**
     * Sets LOADED so that isLoaded already returns true when onAdLoaded is called.
     */
    protected Runnable createLoadedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                state = State.LOADED;
                if (listener != null) listener.onAdLoaded();
            }
        };
    }

    protected Runnable createOpenedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdOpened();
            }
        };
    }


    protected Runnable createClickedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClicked();
            }
        };
    }

    protected Runnable createClosedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        };
    }

    protected Runnable createUpdateRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.initUpdate();
            }
        };
    }
}
