/*
 * Screen where the user draws a handwritten signature for a workflow item and uploads it. onCreate
 * reads the flow, run, item and bind-data extras and places a 400x400 dp drawing view in the
 * layout. button1 saves the drawing as a PNG and posts it to the server with those extras, the
 * screen density and the session. button2 clears the drawing. A success reply sets result code 2
 * and closes the screen, while the back key and OnBack set result code 3.
 */
package com.td.ispirit2019.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.td.ispirit2019.R;
import com.td.ispirit2019.base.BaseWaterMarkActivity;
import com.td.ispirit2019.config.FileConstant;
import com.td.ispirit2019.util.AppUtil;
import com.td.ispirit2019.util.ToastUtil;
import com.td.ispirit2019.widget.TuyaView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

//手写签名页面
public class WriteSignatureActivity extends BaseWaterMarkActivity implements View.OnClickListener {
    /**
     * Result code sent to the caller after the server accepts the signature. It is public so the
     * caller can compare against it.
     */
    public static final int WRITESIGNATURE_SUCCESS_CODE = 2;
    /**
     * Result code for leaving without saving, set by the back key and by OnBack.
     */
    private static final int WRITESIGNATURE_BACK_CODE = 3;
    private TuyaView tuyaView = null;
    private float density;
    private String flow_id;
    private String run_id;
    private String item_id;
    private String bind_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_signature);

        Intent i = getIntent();
        View back = findViewById(R.id.write_signature_onback);
        // This back view only calls finish(), so unlike the back key it sets no result code.
        back.setOnClickListener(view -> finish());
        flow_id = i.getStringExtra("flow_id");
        run_id = i.getStringExtra("run_id");
        item_id = i.getStringExtra("item_id");
        bind_data = i.getStringExtra("bind_data");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // density converts dp to pixels. At 2.0 the drawing view is 800x800 px. The same value is
        // also sent to the server with the signature.
        this.density = getResources().getDisplayMetrics().density;
        LinearLayout layout = findViewById(R.id.layout);
        tuyaView = new TuyaView(this, (int) (400 * density), (int) (400 * density));
        // If the layout has no container, onCreate stops here and neither button gets a listener.
        if (layout == null) {
            return;
        }
        layout.addView(tuyaView);
        setFinishOnTouchOutside(true);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                try {
                    // The file name is fixed, so each save overwrites the previous img.png in
                    // FileConstant.takePhoto.
                    File file = new File(FileConstant.takePhoto, "img.png");
                    Bitmap bitmap = tuyaView.getBitmap();
                    FileOutputStream stream = new FileOutputStream(file);
                    // The stream is closed in finally even if compress throws. The outer catch
                    // then logs the error, and nothing is uploaded.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                        stream.flush();
                    } finally {
                        stream.close();
                    }
                    bitmap.recycle();
                    // Form fields sent with the file. ITEM_ID, BIND_DATA and P use upper-case
                    // keys, and P carries the session.
                    Map<String, String> map = new HashMap<>();
                    map.put("flow_id", flow_id);
                    map.put("density", String.valueOf(density));
                    map.put("run_id", run_id);
                    map.put("ITEM_ID", item_id);
                    map.put("BIND_DATA", bind_data);
                    map.put("P", AppUtil.INSTANCE.getSession());
                    // Multipart POST to write_sign_save.php on the login server, with the PNG
                    // under the SIGNATURE field.
                    OkHttpUtils.post()
                            .url(AppUtil.INSTANCE.getLoginIp() + "/mobile/work_flow/write_sign_save.php")
                            .params(map)
                            .addFile("SIGNATURE",file.getName(),file)
                            .build().execute(new StringCallback() {
                        // A failed request shows a failure toast and the page stays open.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.show("保存失败", 1000);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // The reply is read three ways. RELOGIN means failure and a plain
                                // OK means success. Anything else is parsed as JSON whose data
                                // field must be OK, and any other data value is shown to the user
                                // as the message.
                                if ("RELOGIN".equals(response)) {
                                    ToastUtil.show("保存失败", 1000);
                                } else if (response.equals("OK")) {
                                    ToastUtil.show("保存成功", 1000);
                                    Intent intent = new Intent();
                                    setResult(WRITESIGNATURE_SUCCESS_CODE, intent);
                                    finish();
                                } else {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    if (jsonObject.getString("data").equals("OK")) {
                                        ToastUtil.show("保存成功", 1000);
                                        Intent intent = new Intent();
                                        setResult(WRITESIGNATURE_SUCCESS_CODE, intent);
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(),jsonObject.getString("data"),
                                                Toast.LENGTH_SHORT).show();
                                    }


                                }
                            } catch (Exception e) {
                                // Replies that are not JSON, or that lack a data field, end up
                                // here and show the failure toast.
                                e.printStackTrace();
                                ToastUtil.show("保存失败", 1000);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors while writing the file are only logged, so no request is sent and no
                    // toast is shown.
                    e.printStackTrace();
                }
                break;
            case R.id.button2:
                // Clears only the drawing. The saved file and the result code are untouched.
                tuyaView.clear();
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super marks every touch that reaches the activity itself,
        // rather than a child view, as consumed.
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key reports result code 3 before closing, so the caller can tell a
        // cancel from a save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(WRITESIGNATURE_BACK_CODE, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * OnBack takes a View, matching the signature of an XML onClick handler, and has the same
     * effect as the back key.
     */
    public void OnBack(View view) {
        setResult(WRITESIGNATURE_BACK_CODE, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
