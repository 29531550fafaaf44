package com.tellerix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to select: the networks to try, in order.
 */
public class Select {
    /** Network ids, best first. */
    public List<String> networks = new ArrayList<>();
}
