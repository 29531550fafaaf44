/*
 * One ad network from the config, matched to units by id.
 */
package com.tellerix.model;

public class Network {
    public String id;
    public String name;
    public String key;
    public String pubId;
}
