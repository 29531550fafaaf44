/*
 * Base class for per-network interstitial adapters. load stores the activity reference, then on
 * that activity's UI thread records the unit, calls initialize with the network key and then
 * loadUnit with the unit key. Subclasses report SDK events through the final notify methods, which
 * forward them with the current unit to AdapterListener and log some of them. The unit field is
 * overwritten on each load, so events from an older load are reported against the newest unit.
 */
package com.tellerix.internal.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tellerix.logs.Logger;
import com.tellerix.model.Network;
import com.tellerix.model.Unit;

import java.lang.ref.WeakReference;

public abstract class InterstitialAdapter {

    public interface AdapterListener {
        void onLoaded(Unit unit);

        void onOpened(Unit unit, String adId);

        void onFailed(Unit unit);

        void onClicked(Unit unit);

        void onClosed(Unit unit);
    }

    private final AdapterListener listener;
    protected Unit unit;
    private final Network network;
    /**
     * Held weakly so the adapter does not keep the activity alive; getActivity and getContext
     * return whatever it still holds.
     */
    private WeakReference<Activity> activityRef;
    private Logger logger = Logger.getLogger(getClass());

    InterstitialAdapter(Network network, AdapterListener listener) {
        this.listener = listener;
        this.network = network;
    }

    public abstract void show();

    /*
     * Called with the network key before the unit is loaded
     * */
    protected void initialize(String networkKey) { }

    public final void load(final WeakReference<Activity> activityRef, final Unit unit) {
        this.activityRef = activityRef;
        // The activity must still exist at call time; exceptions from initialize or loadUnit are
        // printed and swallowed, so no failure event is sent for them.
        this.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InterstitialAdapter.this.unit = unit;
                    // initialize runs first so that subclasses can prepare settings that loadUnit
                    // then reads.
                    initialize(network.key);
                    loadUnit(unit.key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public abstract void clear();

    protected abstract void loadUnit(String unitKey);

    /**
     * cause is not used, so every failure reaches onFailed the same way.
     */
    final void notifyFailed(int cause) {
        listener.onFailed(unit);
        logger.send(41, this.getClass().getName() + " ad failed");
    }

    public Network getNetwork() {
        return network;
    }

    final Activity getActivity() {
        return activityRef.get();
    }
    final Context getContext() {
        // Returns null only before load has stored a reference.
        return null != activityRef ? activityRef.get().getApplicationContext() : null;
    }

    final void notifyLoaded() {
        if (null != listener) listener.onLoaded(unit);
        logger.send(38, "ad loaded");
    }

    final void notifyOpened() {
        // The ad ID passed is always the literal "1".
        if (null != listener) listener.onOpened(unit, "1");
        logger.send(39, "ad opened");
    }

    final void notifyClicked() {
        if (null != listener) listener.onClicked(unit);
    }

    final void notifyClosed() {
        if (null != listener) listener.onClosed(unit);
    }
}
