// Stand-in for the AMap POI search (a server, not usable here). searchPOIAsyn posts its answer on
// the main thread: for a search bound, places computed around the bound's centre (the centre
// itself, then one each way of the compass at growing distances within the radius, named by
// direction and distance, their address being their coordinates), at most the query's page size,
// with CODE_OK; without a bound, onPoiSearched(null, CODE_INVALID_PARAMS).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {

    /** Result code of a search that was answered. */
    public static final int CODE_OK = 1000;
    /** Result code of a search with no place to search around. */
    public static final int CODE_INVALID_PARAMS = 1901;

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static final double METRES_PER_DEGREE = 111320;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        if (l == null) {
            return;
        }
        final SearchBound b = bound;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (b == null) {
                    l.onPoiSearched(null, CODE_INVALID_PARAMS);
                } else {
                    l.onPoiSearched(new PoiResult(around(b)), CODE_OK);
                }
            }
        });
    }

    private ArrayList<PoiItem> around(SearchBound b) {
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        int count = Math.min(query.getPageSize(), DIRECTIONS.length + 1);
        for (int i = 0; i < count; i++) {
            double lat = b.center.getLatitude();
            double lon = b.center.getLongitude();
            String title = "当前位置";
            if (i > 0) {
                int metres = b.radiusInMeters * i / (DIRECTIONS.length + 1);
                double bearing = Math.toRadians(45 * (i - 1));
                lat += metres * Math.cos(bearing) / METRES_PER_DEGREE;
                lon += metres * Math.sin(bearing) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(b.center.getLatitude())));
                title = DIRECTIONS[i - 1] + " " + metres + " 米";
            }
            String address = String.format(Locale.ROOT, "纬度 %.5f, 经度 %.5f", lat, lon);
            pois.add(new PoiItem(new LatLonPoint(lat, lon), title, address));
        }
        return pois;
    }
}
