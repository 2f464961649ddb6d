/*
 * Shows one location on an AMap map view, with a marker built from the intent extras "lat" and
 * "lon" and the text from "locationInfo". It reuses a shared title bar by hiding its send button
 * and setting the title to "定位". The activity forwards its lifecycle callbacks to the map view,
 * and onCreate must reach the map view before getMap is used.
 */
package com.td.ispirit2019.chat

import android.os.Bundle
import android.view.View

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_mapinfo.*

class MapInfoActivity : BaseWaterMarkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mapinfo)
        // Must run before getMap below, and passes the saved state on so the map view can restore
        // itself.
        map_info.onCreate(savedInstanceState)
        // Missing extras default to 0.0, so the marker and camera then sit at latitude 0,
        // longitude 0.
        val lat = intent.getDoubleExtra("lat", 0.0)
        val lon = intent.getDoubleExtra("lon", 0.0)
        val options = MarkerOptions()
        options.position(LatLng(lat, lon))
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_icon))
        map_info.getMap().addMarker(options)
        map_info.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 15f))

        go_back.setOnClickListener {
            finish()
        }
        on_send.visibility = View.GONE
        funtion.text = "定位"
        testInfo.text = intent.getStringExtra("locationInfo")
    }

    override fun onDestroy() {
        super.onDestroy()
        map_info.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        map_info.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_info.onPause()
    }

    override fun onStart() {
        super.onStart()
        // The watermark appears only when the stored "mobile_sms" string is exactly "1"; a missing
        // key never matches.
        if (MMKV.defaultMMKV().decodeString("mobile_sms") == "1")
            showWaterMark()
    }
}
