package com.pelderix.ads;

/**
 * The hosts an ad request can go to.
 */
public enum AdSource {
    /**
     * The only value; ImpressionReporter asks AdConfigHelper for its host.
     */
    sdk
}
