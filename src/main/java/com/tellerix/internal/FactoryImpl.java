/*
 * Builds a new ControllerImpl from the given Data on every call, which also sets its endpoint and
 * registers its adapters.
 */
package com.tellerix.internal;

import com.tellerix.external.Controller;
import com.tellerix.external.Factory;
import com.tellerix.logs.Logger;
import com.tellerix.model.Data;

public class FactoryImpl implements Factory {
    Logger logger = Logger.getLogger(getClass());

    @Override
    public Controller getController(Data data) {
        logger.log("Factory Implementation");
        return new ControllerImpl(data);
    }
}
