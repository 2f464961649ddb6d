/*
 * Lets the user pick a nearby place on the map and returns its coordinates and address to the
 * calling activity. onCreate enables the location layer with a custom icon. Each location change
 * then starts an asynchronous POI search around the current fix, and onPoiSearched fills the list
 * and preselects its first row. Tapping a row through onItemClickLitener replaces the chosen
 * latitude, longitude and address, and the send button returns whatever is chosen. The MapView is
 * told about every activity lifecycle step, because the map does not follow the activity by
 * itself.
 */
package com.td.ispirit2019.view.activity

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
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.view.adapter.MapAdapter
import com.tencent.mmkv.MMKV

class MapActivity : BaseWaterMarkActivity(), PoiSearch.OnPoiSearchListener, MapAdapter.MapItemClickListener {

    /**
     * Chosen point; it stays 0.0 until a search result or a row tap sets it.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * An empty address means nothing is chosen yet, and the send button ignores clicks until it is
     * set.
     */
    private var address:String = ""

    var myLocationStyle: MyLocationStyle? = null
    var adapter: MapAdapter? = null

    /**
     * MapAdapter calls this on a row tap: setting adapter.position marks that row, and the fields
     * take the tapped POI so send returns it.
     */
    override fun onItemClickLitener(position: Int, latitude: Double, longitude: Double, snippet: String) {
        adapter?.position = position
        this.latitude = latitude
        this.longitude = longitude
        this.address = snippet
    }

    override fun onStart() {
        super.onStart()
        // The watermark is shown only when the stored "mobile_sms" value equals "1"; because this
        // runs in every onStart, a changed value takes effect when the activity returns to the
        // front.
        if(MMKV.defaultMMKV().decodeString("mobile_sms") =="1"){
            showWaterMark()
        }
    }
    /**
     * Single-item POI lookups are not used here, so this callback does nothing.
     */
    override fun onPoiItemSearched(result: PoiItem?, rCode: Int) {

    }

    /**
     * Each non-empty result builds a new adapter, so the list shows only the latest search; a null
     * or empty result keeps the previous list and selection.
     */
    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        if (poiResult != null && !poiResult.pois.isNullOrEmpty()) {
            adapter = MapAdapter(poiResult.pois, this, this)
            val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.map_address_list)
            recyclerView.adapter = adapter
            // The first row is selected by default, matching the fields set just below.
            adapter?.position = 0

            if (poiResult.pois.isNotEmpty()) {
                this.latitude = poiResult.pois[0].latLonPoint.latitude
                this.longitude = poiResult.pois[0].latLonPoint.longitude
                // The POI snippet becomes the address string sent back to the caller.
                this.address = poiResult.pois[0].snippet
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // The MapView must receive onCreate with the saved state before its map is configured
        // below.
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)

        myLocationStyle = MyLocationStyle()
        myLocationStyle?.myLocationType(1)
        myLocationStyle?.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_icon))
        findViewById<MapView>(R.id.map).map.setMyLocationStyle(myLocationStyle)
        findViewById<MapView>(R.id.map).map.isMyLocationEnabled = true

        findViewById<RecyclerView>(R.id.map_address_list).layoutManager = LinearLayoutManager(this)
        // Pinch zoom scales around the map centre instead of the gesture point.
        findViewById<MapView>(R.id.map).map.uiSettings.isGestureScaleByMapCenter = true

        // Each location update searches nearby POIs and fills the address list
        findViewById<MapView>(R.id.map).map.setOnMyLocationChangeListener { location ->
            val query = PoiSearch.Query("", "", "")
            // At most 10 POIs are requested per page.
            query.pageSize = 10
            // The zoom is reset to level 15 on every location change, not only on the first one.
            findViewById<MapView>(R.id.map).map.moveCamera(CameraUpdateFactory.zoomTo(15f))
            val poiSearch = PoiSearch(this@MapActivity, query)
            val latLonPoint = LatLonPoint(location.latitude, location.longitude)
            // The search is limited to a circle of 1000 metres around the current fix.
            poiSearch.bound = PoiSearch.SearchBound(latLonPoint, 1000)
            // Results arrive asynchronously in onPoiSearched.
            poiSearch.setOnPoiSearchListener(this)
            poiSearch.searchPOIAsyn()
        }

        findViewById<AppCompatImageView>(R.id.map_back).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.map_send).setOnClickListener {
            if(TextUtils.isEmpty(address)){
                return@setOnClickListener
            }
            val intent = Intent()
            // The caller reads the result from the extras "latitude", "longitude" and "address".
            intent.putExtra("latitude",latitude)
            intent.putExtra("longitude",longitude)
            intent.putExtra("address",address)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view is released after the activity itself.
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

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
    }
}
