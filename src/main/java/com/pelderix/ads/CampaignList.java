/*
 * A mutable queue of campaigns in response order; AdBase3 takes its head.
 */
package com.pelderix.ads;

import java.util.LinkedList;

public class CampaignList {
    private final LinkedList<Campaign> campaigns = new LinkedList<>();

    public LinkedList<Campaign> getCampaigns() {
        return campaigns;
    }
}
