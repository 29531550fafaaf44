/*
 * Creates the interstitial Controller that fits the given Data.
 */
package com.tellerix.external;

import com.tellerix.model.Data;

public interface Factory {
    Controller getController(Data data);
}
