/*
 * Lets the user pick a nearby place on an AMap map and returns it to the calling activity. Once
 * location permission is granted, initMap sets up the map with a custom my-location icon. Each
 * location update starts an asynchronous POI search within a 1000 m radius, and onPoiSearched
 * fills the list and preselects the first result. Tapping a row replaces the selected latitude,
 * longitude, address and name, and the send button returns these four values as result extras. The
 * activity's lifecycle callbacks are forwarded to the MapView.
 */
package com.td.ispirit2019.ui.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.listener.TDPermissionListener
import com.td.ispirit2019.ui.view.adapter.MapAdapter
import com.yanzhenjie.permission.AndPermission

class MapActivity : BaseWaterMarkActivity(), PoiSearch.OnPoiSearchListener,
    MapAdapter.MapItemClickListener {
    var myLocationStyle: MyLocationStyle? = null

    /**
     * MapAdapter calls this when a row is tapped. It moves the highlighted row and replaces the
     * pending selection that the send button returns.
     */
    override fun onItemClickLitener(position: Int, latitude: Double, longitude: Double, snippet: String, name: String) {
        adapter?.position = position
        this.latitude = latitude
        this.longitude = longitude
        this.address = snippet
        this.name = name
    }

    override fun onStart() {
        super.onStart()
        // The watermark is shown only when the stored "mobile_sms" value is exactly "1". This
        // check runs on every start, not just on creation.
        if (getMMKVString(this, "mobile_sms") == "1") {
            showWaterMark()
        }
    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        // A null result or an empty pois list is ignored, so the current list and selection stay
        // as they were. A non-empty result replaces the adapter and selects the first POI, so
        // pressing send without tapping a row returns item 0.
        poiResult?.takeIf { !it.pois.isNullOrEmpty() }?.let {
            adapter = MapAdapter(it.pois, this, this)
            findViewById<RecyclerView>(R.id.map_address_list).adapter = adapter
            adapter?.position = 0
            latitude = it.pois[0].latLonPoint.latitude
            longitude = it.pois[0].latLonPoint.longitude
            address = it.pois[0].snippet
            name = it.pois[0].title
        }
    }

    override fun onPoiItemSearched(result: PoiItem?, rCode: Int) {
    }

    /**
     * The pending selection starts as 0.0 and empty strings until a search result or a tap fills
     * it. Send does nothing while address is empty.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var address = ""
    private var name = ""
    var adapter: MapAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        findViewById<AppCompatImageView>(R.id.map_back).setOnClickListener { finish() }
        // The map is set up only inside the permission callback, so the search and the send
        // handler exist only after this callback has run.
        AndPermission.with(this)
            .requestCode(2222)
            .permission(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            )
            .callback(TDPermissionListener(this) {
                initMap(savedInstanceState)
            })
            .start()

    }

    private fun initMap(savedInstanceState: Bundle?) {
        // MapView.onCreate must receive the saved bundle before its map object is used below.
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        myLocationStyle = MyLocationStyle()
        myLocationStyle?.myLocationType(1)
        myLocationStyle?.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_icon));
        findViewById<MapView>(R.id.map).map.setMyLocationStyle(myLocationStyle)
        findViewById<MapView>(R.id.map).map.isMyLocationEnabled = true
        findViewById<RecyclerView>(R.id.map_address_list).layoutManager = LinearLayoutManager(this)
        findViewById<MapView>(R.id.map).map.uiSettings.setGestureScaleByMapCenter(true)
        // This runs on every location update. Each fix zooms the camera to 15 and starts a new
        // search, and a later result replaces the earlier list and selection.
        findViewById<MapView>(R.id.map).map.setOnMyLocationChangeListener {
            // An empty keyword and type combined with a bound gives a nearby search, fetching one
            // page of 10 POIs.
            val query = PoiSearch.Query("", "", "")
            query.pageSize = 10
            findViewById<MapView>(R.id.map).map.moveCamera(CameraUpdateFactory.zoomTo(15f))
            val poiSearch = PoiSearch(this, query)
            // For example, a fix at (39.9, 116.4) searches within 1000 around that point.
            poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(it.latitude, it.longitude), 1000)
            poiSearch.setOnPoiSearchListener(this)
            poiSearch.searchPOIAsyn()
        }
        findViewById<AppCompatTextView>(R.id.map_send).setOnClickListener {
            // An empty address means no POI with a snippet has been selected yet, so the tap is
            // ignored and the activity stays open.
            if (TextUtils.isEmpty(address)) {
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("latitude", latitude)
            intent.putExtra("longitude", longitude)
            intent.putExtra("address", address)
            intent.putExtra("name", name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroy, resume, pause and save-state are each forwarded so the MapView's own resources
        // follow the activity's lifecycle.
        findViewById<MapView>(R.id.map).onDestroy()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
    }

}
