/*
 * Shows the seals passed in the "seals" intent extra as a JSON string. When the user taps one, it
 * returns that seal's id and name to the caller with result code 1 and closes. The list is parsed
 * once, in onCreate.
 */
package com.td.ispirit2019.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.td.ispirit2019.R;
import com.td.ispirit2019.model.SealBean;
import com.td.ispirit2019.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SealsActivity extends AppCompatActivity {
    private Context context;
    private ListView sealListView;
    private List<SealBean> sealList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seals);
        context = SealsActivity.this;
        sealListView = findViewById(R.id.sealListView);
        String json_seals = getIntent().getStringExtra("seals");
        try {
            // A code other than 1 only shows a toast; the screen still goes on and builds an empty
            // list.
            if (!handleSeals(json_seals)) {
                ToastUtil.show("没有印章列表", 2000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "解析印章列表失败，JSONException=" + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // Needed when the code was not 1, because sealList is only assigned inside that branch.
        if (sealList == null) {
            sealList = new ArrayList<>();
        }
        SealAdapter sealAdapter = new SealAdapter(context, sealList);
        sealListView.setAdapter(sealAdapter);
        // The position indexes sealList directly, because the adapter was built on this same list.
        sealListView.setOnItemClickListener((adapterView, view, position, id) -> {
            String sealId = sealList.get(position).getSealId();
            String sname = sealList.get(position).getSealName();
            Intent intent = new Intent();
            intent.putExtra("sealId", sealId);
            intent.putExtra("sname", sname);
            setResult(1, intent);
            finish();
        });
    }
    /**
     * Expects an object such as {"code":1,"data":[{"sealId":"7","sname":"A"}]}, where sname
     * becomes the seal name. It returns true for code 1 even when data is an empty array, and
     * throws JSONException when a required key is missing.
     */
    boolean handleSeals(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        int code = jsonObject.getInt("code");
        if (code == 1) {
            sealList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    SealBean sealBean = new SealBean();
                    sealBean.setSealId(jObj.getString("sealId"));
                    sealBean.setSealName(jObj.getString("sname"));
                    sealList.add(sealBean);
                }
            }
            return true;
        }
        return false;
    }

}
