// Stand-in for the Baidu location SDK com.baidu.location.Poi, written from this app's callers (no
// Baidu code): a place near a location fix; a lower rank is a better match.
package com.baidu.location;

public class Poi {

    private final String name;
    private final double rank;

    public Poi(String name, double rank) {
        this.name = name;
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public double getRank() {
        return rank;
    }
}
