package com.tellerix.model;

/**
 * One ad unit. Config.getUnitsByType groups units by their network id.
 */
public class Unit {
    public int id;
    public String key;
    /** The id of the network this unit belongs to. */
    public String network;
}
