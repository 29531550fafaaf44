package com.tellerix.model;

/**
 * What the mediation server answers to the config request.
 */
public class Data {
    /**
     * Null unless the answer has a config field.
     */
    public Config config;

    public Config getConfig() {
        return config;
    }
}
