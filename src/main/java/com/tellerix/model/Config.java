package com.tellerix.model;

import java.util.ArrayList;
import java.util.List;

public class Config {
    public List<Network> networks = new ArrayList<>();
    public List<Unit> units = new ArrayList<>();
    /** Seconds a caching round waits for its networks. */
    public int cacheTimeout;
    /** 1 sends the SDK's events to eventListener. */
    public int log;
    public String eventListener;

    /**
     * The units of one network, in the order the server gave them.
     */
    public List<Unit> getUnitsByType(String networkId) {
        List<Unit> list = new ArrayList<>();
        for (Unit unit : units) {
            // networkId must not be null. Units whose network is null never match.
            if (networkId.equals(unit.network)) list.add(unit);
        }
        return list;
    }

    /**
     * The most units any one network has.
     */
    public int maxUnitsCount() {
        int max = 0;
        for (Network network : networks) {
            // Example: units on networks a, a and b give 2. An empty network list gives 0.
            max = Math.max(max, getUnitsByType(network.id).size());
        }
        return max;
    }
}
