/*
 * Lets a user choose a duration in minutes and posts it to the server's message endpoint with
 * action set_to_forbid for a given user, group and type. onCreate reads those three ids from the
 * launching intent and wires four preset rows, a custom row and a submit button to onClick. Each
 * preset row shows only its own check mark, hides the time wheels and stores a minute count in
 * finalMinute, while the custom row shows the wheels instead. Submit sends the minutes through
 * setDisable, and disableCallback closes the screen with RESULT_OK when the server accepts the
 * request.
 */
package com.td.ispirit2019.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.td.ispirit2019.R;
import com.td.ispirit2019.timerPicker.WheelView;
import com.td.ispirit2019.util.AppUtil;
import com.td.ispirit2019.util.ToastUtil;
import com.td.ispirit2019.widget.IconTextView;
import com.tencent.mars.xlog.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ChatDisableTimeActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ChatDisableTimeActivity";

    IconTextView temMinuteCheck;
    IconTextView twoHourCheck;
    IconTextView onDayCheck;
    IconTextView customerTimeCheck;
    IconTextView oneHourCheck;
    WheelView wheelviewDay;
    WheelView wheelviewHour;
    WheelView wheelviewMinute;
    RelativeLayout timeWheel;
    /**
     * Minutes sent on submit. It starts at 10, the same value the ten-minute row stores, and is
     * overwritten by each preset tap or by the wheels.
     */
    private int finalMinute = 10;
    private int uid = 0;
    private int groupId = 0;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_disable_time);
        Intent intent = getIntent();
        // With no intent or a missing extra, uid, groupId and type keep 0, and that 0 is sent in
        // the request as is.
        if (intent != null) {
            uid = intent.getIntExtra("uid", 0);
            groupId = intent.getIntExtra("groupId", 0);
            type = intent.getIntExtra("type", 0);
        }
        wheelviewDay = (WheelView) findViewById(R.id.wheelview_day);
        wheelviewHour = (WheelView) findViewById(R.id.wheelview_hour);
        wheelviewMinute = (WheelView) findViewById(R.id.wheelview_minute);
        temMinuteCheck = (IconTextView) findViewById(R.id.tem_minute_check);
        twoHourCheck = (IconTextView) findViewById(R.id.two_hour_check);
        onDayCheck = (IconTextView) findViewById(R.id.on_day_check);
        customerTimeCheck = (IconTextView) findViewById(R.id.customer_time_check);
        timeWheel = (RelativeLayout) findViewById(R.id.time_wheel);
        oneHourCheck = (IconTextView) findViewById(R.id.one_hour_check);
        wheelviewDay.setWheelStyle(5);
        wheelviewHour.setWheelStyle(1);
        wheelviewMinute.setWheelStyle(2);
        wheelviewDay.setOnSelectListener(daySelect);
        wheelviewHour.setOnSelectListener(hourSelect);
        wheelviewMinute.setOnSelectListener(minuteSelect);
        findViewById(R.id.ten_minute).setOnClickListener(this);
        findViewById(R.id.one_hour).setOnClickListener(this);
        findViewById(R.id.two_hour).setOnClickListener(this);
        findViewById(R.id.one_day).setOnClickListener(this);
        findViewById(R.id.customer_time).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    /**
     * The wheel listeners only log the selection. The values used on submit are read with
     * getCurrentItem at that moment.
     */
    private WheelView.SelectListener daySelect = (index, text) -> Log.i(TAG, "onSelect: index->%d,text->%s", index, text);
    private WheelView.SelectListener hourSelect = (index, text) -> Log.i(TAG, "onSelect: index->%d,text->%s", index, text);
    private WheelView.SelectListener minuteSelect = (index, text) -> Log.i(TAG, "onSelect: index->%d,text->%s", index, text);

    /**
     * Builds the form fields, posts them to message.php under the login address and returns at
     * once, and the outcome arrives later in disableCallback. If building the request throws, the
     * trace is printed, nothing is sent and no toast appears.
     */
    public void setDisable(int minute) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("P", AppUtil.INSTANCE.getSession());
            params.put("uid", String.valueOf(uid));
            params.put("group_id", String.valueOf(groupId));
            params.put("type", String.valueOf(type));
            params.put("time", String.valueOf(minute));
            params.put("action", "set_to_forbid");
            String url = AppUtil.INSTANCE.getLoginIp() + "/ispirit/im/message.php";
            OkHttpUtils
                    .post()
                    .params(params)
                    .url(url)
                    .build().execute(new disableCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The preset cases differ only in which check mark is visible and which minute value is
        // stored. Each one hides the wheel, so a following submit sends finalMinute unchanged.
        switch (v.getId()) {
            case R.id.ten_minute:
                temMinuteCheck.setVisibility(View.VISIBLE);
                oneHourCheck.setVisibility(View.GONE);
                twoHourCheck.setVisibility(View.GONE);
                onDayCheck.setVisibility(View.GONE);
                customerTimeCheck.setVisibility(View.GONE);
                timeWheel.setVisibility(View.GONE);
                finalMinute = 10;
                break;
            case R.id.one_hour:
                temMinuteCheck.setVisibility(View.GONE);
                oneHourCheck.setVisibility(View.VISIBLE);
                twoHourCheck.setVisibility(View.GONE);
                onDayCheck.setVisibility(View.GONE);
                customerTimeCheck.setVisibility(View.GONE);
                timeWheel.setVisibility(View.GONE);
                finalMinute = 60;
                break;
            case R.id.two_hour:
                temMinuteCheck.setVisibility(View.GONE);
                oneHourCheck.setVisibility(View.GONE);
                twoHourCheck.setVisibility(View.VISIBLE);
                onDayCheck.setVisibility(View.GONE);
                customerTimeCheck.setVisibility(View.GONE);
                timeWheel.setVisibility(View.GONE);
                finalMinute = 720;
                break;
            case R.id.one_day:
                finalMinute = 1440;
                temMinuteCheck.setVisibility(View.GONE);
                oneHourCheck.setVisibility(View.GONE);
                twoHourCheck.setVisibility(View.GONE);
                onDayCheck.setVisibility(View.VISIBLE);
                customerTimeCheck.setVisibility(View.GONE);
                timeWheel.setVisibility(View.GONE);
                break;
            // This case leaves finalMinute as it was. Showing the wheel is what makes submit
            // compute the minutes from the wheels instead.
            case R.id.customer_time:
                temMinuteCheck.setVisibility(View.GONE);
                oneHourCheck.setVisibility(View.GONE);
                twoHourCheck.setVisibility(View.GONE);
                onDayCheck.setVisibility(View.GONE);
                customerTimeCheck.setVisibility(View.VISIBLE);
                timeWheel.setVisibility(View.VISIBLE);
                break;
            case R.id.submit:
                // The wheel's visibility decides where the minutes come from. The wheel item
                // indices are taken as days, hours and minutes, so items 1, 2 and 30 give 1*1440 +
                // 2*60 + 30 = 1590.
                if (timeWheel.getVisibility() == View.VISIBLE) {
                    finalMinute = wheelviewDay.getCurrentItem() * 24 * 60
                            + wheelviewHour.getCurrentItem() * 60
                            + wheelviewMinute.getCurrentItem();
                }
                // Each tap on submit starts a new request, including a tap made before an earlier
                // reply has arrived.
                setDisable(finalMinute);
                break;
            default:
                break;
        }
    }

    /**
     * This is an inner, non-static class, so the callback can call setResult and finish on the
     * enclosing activity.
     */
    public class disableCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A network or HTTP failure only shows the failure toast, and the screen stays open so
            // the user can submit again.
            ToastUtil.show("禁言失败", 1000);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // If parsing or reading the response throws, the exception is printed, the
                // failure toast is shown and the screen stays open.
                JSONObject res = JSON.parseObject(response);
                // A status of "0" keeps the screen open and shows the server's msg. Any other
                // status value counts as success, returns RESULT_OK to the caller and closes the
                // screen.
                if ("0".equals(res.getString("status"))) {
                    ToastUtil.showShort(res.getString("msg"));
                } else {
                    ToastUtil.show("禁言成功", 1000);
                    ChatDisableTimeActivity.this.setResult(RESULT_OK);
                    ChatDisableTimeActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("禁言失败", 1000);
            }
        }
    }
}
