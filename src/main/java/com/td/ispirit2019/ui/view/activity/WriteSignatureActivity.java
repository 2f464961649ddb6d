/*
 * Captures a handwritten signature and saves it on the server. The drawing view is added in
 * onCreate. The save button writes the view's bitmap to a PNG file, then posts that file as a
 * multipart upload together with the flow ids and the session. A successful reply closes the
 * screen with result code 2. The clear button wipes the drawing. The back key closes with result
 * code 3.
 */
package com.td.ispirit2019.ui.view.activity;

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

public class WriteSignatureActivity extends BaseWaterMarkActivity implements View.OnClickListener {
    /** 手写成功返回码 */
    public static final int WRITESIGNATURE_SUCCESS_CODE = 2;
    /** 手写返回码 */
    private static final int WRITESIGNATURE_BACK_CODE = 3;
    /**
     * Created in onCreate and read by both buttons.
     */
    private TuyaView tuyaView = null;
    /**
     * These four intent values are sent with the upload unchanged, under the keys set in onClick.
     */
    private String flow_id;
    private String run_id;
    private String item_id;
    private String bind_data;
    /**
     * Sent with the upload as a string.
     */
    private float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_signature);
        Intent intent = getIntent();
        // This button finishes without calling setResult, so the caller gets the platform default
        // result rather than code 3.
        findViewById(R.id.backBtn).setOnClickListener(v->finish());
        flow_id = intent.getStringExtra("flow_id");
        run_id = intent.getStringExtra("run_id");
        item_id = intent.getStringExtra("item_id");
        bind_data = intent.getStringExtra("bind_data");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        density = getResources().getDisplayMetrics().density;
        LinearLayout layout = findViewById(R.id.layout);
        // The square side is 400 times the density in pixels, truncated to int; for example,
        // density 2.0 gives 800 by 800 and density 1.5 gives 600 by 600.
        tuyaView = new TuyaView(this, (int) (400 * density), (int) (400 * density));
        // Without the layout the method returns before the buttons get listeners, so no save or
        // clear can run.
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
            case R.id.button1: {
                try {
                    // The file name is fixed, so each save overwrites the previous file in that
                    // folder.
                    File file = new File(FileConstant.takePhoto, "icon_man.png");
                    Bitmap bitmap = tuyaView.getBitmap();
                    FileOutputStream out;
                    //将图片写入本地路径
                    out = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so the quality value 90 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    //回收图片
                    bitmap.recycle();
                    //开始上传数据
                    Map<String,String> map = new HashMap<>();
                    map.put("flow_id",flow_id);
                    map.put("density", String.valueOf(density));
                    map.put("run_id", run_id);
                    map.put("ITEM_ID", item_id);
                    map.put("BIND_DATA", bind_data);
                    // The session value goes under "P" so the request is tied to the logged-in
                    // user.
                    map.put("P", AppUtil.INSTANCE.getSession());
                    // The address is built from the login host. The file is sent under the field
                    // SIGNATURE, and the result comes back asynchronously in the callback below.
                    OkHttpUtils.post()
                            .url(AppUtil.INSTANCE.getLoginIp()+"/mobile/work_flow/write_sign_save.php")
                            .params(map)
                            .addFile("SIGNATURE", file.getName(),file)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.show("保存失败",1000);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        // There are four outcomes: "RELOGIN" fails; a plain "OK"
                                        // succeeds; otherwise the body is parsed as JSON, where
                                        // {"data":"OK"} succeeds and any other data text is shown
                                        // as a toast. A body that is not JSON, or has no data,
                                        // throws and is caught below.
                                        if ("RELOGIN".equals(response)) {
                                            ToastUtil.show("保存失败",1000);
                                        } else if (response.equals("OK")) {
                                            ToastUtil.show("保存成功",1000);
                                            Intent intent = new Intent();
                                            // The result intent carries no extras; only code 2
                                            // tells the caller the save worked.
                                            setResult(WRITESIGNATURE_SUCCESS_CODE, intent);
                                            finish();
                                        } else {
                                            if (JSON.parseObject(response).getString("data").equals("OK")) {
                                                ToastUtil.show("保存成功",1000);
                                                Intent intent = new Intent();
                                                setResult(WRITESIGNATURE_SUCCESS_CODE, intent);
                                                finish();
                                            } else {
                                                Toast.makeText(getApplicationContext(), JSON.parseObject(response).getString("data"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Every parse or lookup failure in the reply ends here
                                        // with the failure toast.
                                        ToastUtil.show("保存失败",1000);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.button2: {
                // Only the drawing is cleared; a file saved earlier stays on disk.
                tuyaView.clear();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result code 3 before finishing, unlike the top back button, which sets
        // none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(WRITESIGNATURE_BACK_CODE, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Consumes every touch that reaches the activity without calling super, so unlike
     * SignatureActivity a tap does not close it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
       return true;
    }
}
