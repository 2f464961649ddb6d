/*
 * Shows the image named by the "picurl" extra, scaled to fit. Glide loads it without its memory or
 * disk cache, so the image is fetched again on every open. Any touch closes the screen.
 */
package com.td.ispirit2019.ui.view.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.td.ispirit2019.R;
import com.td.ispirit2019.base.BaseWaterMarkActivity;

public class SignatureActivity extends BaseWaterMarkActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        try {
            imageView = findViewById(R.id.imageView1);
            String path = getIntent().getStringExtra("picurl");
            System.out.println(path);
            // The placeholder shows until the load finishes; skipping both caches makes Glide
            // fetch the image fresh each time.
            Glide.with(this).load(path)
                    .placeholder(R.mipmap.image_load).fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any touch that reaches the activity closes it, and returning true consumes the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
