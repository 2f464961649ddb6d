/*
 * Lets the user filter Contacter objects, received through the "contactList" intent extra, by
 * typing into a SearchView, and opens ContactInfoActivity for a tapped result. initView wires the
 * adapter, the query listener and the cancel button. Each text change reruns getResultByQuery over
 * the full list and hands the matches to ContactAdapter. onClick indexes into the filtered list
 * kept in adapterList. SearchView internals are restyled through reflection and through its
 * built-in child view ids.
 */
package com.td.ispirit2019.contact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.td.ispirit2019.R;
import com.td.ispirit2019.base.BaseWaterMarkActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseWaterMarkActivity implements ContactAdapter.onClickListener {
    SearchView mSearchView;
    RecyclerView mRecyclerView;
    private ContactAdapter mAdapter;
    private ArrayList<Contacter> list;
    private List<Contacter> adapterList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        mSearchView = findViewById(R.id.searchView);
        mRecyclerView = findViewById(R.id.search_recyclerView);
        initView();
    }
    /**
     * The adapter is created before list is read from the intent at the end of this method, so it
     * starts with a null list. Rows appear only once a query change passes results in.
     */
    protected void initView() {
        changeText();
        changeImage();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new ContactAdapter(this, list, this,"seachContact");
        mRecyclerView.setAdapter(mAdapter);

        mSearchView.setQueryHint("请输入关键字");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens only on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                //展示搜索结果
                adapterList = getResultByQuery(s);
                // getResultByQuery returns null only when there is no source list, and in that
                // case the adapter keeps its current rows.
                if(adapterList != null){
                    mAdapter.setContacterList(adapterList);
                }
                return true;
            }
        });
        list = (ArrayList<Contacter>) getIntent().getSerializableExtra("contactList");
        findViewById(R.id.quxiao).setOnClickListener(view -> finish());
    }
    @Override
    protected void onResume() {
        super.onResume();
        mSearchView.clearFocus();
    }

    private void changeText() {
        Field field;
        try {
            // mSearchPlate is a private field of SearchView, read by reflection to make the query
            // box background transparent. If the field is absent, the catch below skips all of the
            // remaining styling.
            field = mSearchView.getClass().getDeclaredField("mSearchPlate");
            field.setAccessible(true);
            View view = (View) field.get(mSearchView);
            view.setBackgroundColor(Color.TRANSPARENT);

            SearchView.SearchAutoComplete mEditText = mSearchView.findViewById(R.id.search_src_text);
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mEditText.setTextColor(ContextCompat.getColor(this, R.color.color_search_text));
            mEditText.setHintTextColor(ContextCompat.getColor(this, R.color.color_search_hint_text));

            // Sets TextView's private cursor drawable resource id by reflection, so the caret uses
            // bg_textcursordrawable.
            field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(mEditText, R.drawable.bg_textcursordrawable);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    private void changeImage() {
        ImageView closeBtn = mSearchView.findViewById(R.id.search_close_btn);
        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        closeButtonParams.gravity = Gravity.CENTER_VERTICAL;
        // LayoutParams margins are in pixels, so -24 pushes the clear button 24 px to the right
        // whatever the screen density.
        closeButtonParams.rightMargin = -24;
        closeBtn.setLayoutParams(closeButtonParams);
        closeBtn.setImageResource(R.mipmap.text_del);

        ImageView searchIcon = mSearchView.findViewById(R.id.search_mag_icon);
        searchIcon.setImageResource(R.mipmap.search_icon);
        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        searchIconParams.gravity = Gravity.CENTER_VERTICAL;
        searchIcon.setLayoutParams(searchIconParams);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Matches by substring, ignoring case, against both py and psn_name, and keeps the source
     * order. For example, query "ZH" matches py "zhangsan", and an empty query matches every
     * contact whose py and name are both non-empty. An exception ends the scan and returns the
     * matches found up to that point.
     */
    private List<Contacter> getResultByQuery(String query) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<Contacter> adapterList = new ArrayList<>();
        try {
            for (Contacter contacter : list) {
                if (!TextUtils.isEmpty(contacter.getPy()) && !TextUtils.isEmpty(contacter.getPsn_name())) {
                    if (contacter.getPy().toLowerCase().contains(query.toLowerCase()) || contacter.getPsn_name().toLowerCase().contains(query.toLowerCase())) {
                        adapterList.add(contacter);
                    }
                }
            }
            return adapterList;
        }catch (Exception e){
            e.printStackTrace();
            return adapterList;
        }
    }


    @Override
    public void onClick(View view, int position) {
        Intent intent = new Intent(this,ContactInfoActivity.class);
        // position indexes adapterList, the latest filtered result, not the full list.
        intent.putExtra("q_id", adapterList.get(position).getQ_id());
        startActivity(intent);

    }
}
