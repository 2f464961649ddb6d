// Stand-in for an AMap POI search result (AMap POI search, a server, not usable here). getPois()
// is never null.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final ArrayList<PoiItem> pois;

    public PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois == null ? new ArrayList<PoiItem>() : pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
