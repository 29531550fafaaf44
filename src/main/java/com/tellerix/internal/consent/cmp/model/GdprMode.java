/*
 * The two GDPR states a CmpSettings can carry: on or off.
 */
package com.tellerix.internal.consent.cmp.model;

public enum GdprMode {
    CMPGDPREnabled,
    CMPGDPRDisabled
}
