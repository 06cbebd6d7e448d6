/*
 * Immutable pair set once in the constructor; both values stay as strings, with no parsing of the
 * price.
 */
package com.cy.privatespace.entity;

/**
 * The price of a shown ad and the ad network slot it came from.
 */
public class AdEcpmInfo {
    private final String preEcpm;
    private final String adNetworkRitId;

    public AdEcpmInfo(String preEcpm, String adNetworkRitId) {
        this.preEcpm = preEcpm;
        this.adNetworkRitId = adNetworkRitId;
    }

    public String getPreEcpm() { return preEcpm; }

    public String getAdNetworkRitId() { return adNetworkRitId; }
}
