/*
 * Shows the address book as a list grouped by the first letter of each name's pinyin, with a side
 * letter bar for jumping. initView creates a ContactPresenter and asks it for every person. The
 * presenter later calls setAllPeople with the server list, or noData when there is none.
 * setAllPeople tags each contact with a sort letter, sorts the list and hands that same list to
 * the adapter, so positions here and in the adapter agree. Tapping a row opens ContactInfoActivity
 * for that contact's q_id.
 */
package com.td.ispirit2019.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.td.ispirit2019.R;
import com.td.ispirit2019.base.BaseWaterMarkActivity;
import com.td.ispirit2019.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactActivity extends BaseWaterMarkActivity implements ContactAdapter.onClickListener {
    RecyclerView recycler;
    SideBar sideBar;
    TextView letterTv;
    FrameLayout layout;
    TextView include_no_data_tv;
    LinearLayout no_data;
    private ArrayList<Contacter> lists = new ArrayList<>();
    private ContactAdapter adapter;
    private ContacterPinyinComparator pinyinComparator;
    private ContactPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_book);
        recycler=(RecyclerView)findViewById(R.id.contact_book_recycler);
        sideBar=(SideBar)findViewById(R.id.contact_book_sidebar);
        letterTv=(TextView)findViewById(R.id.contact_book_dialog);
        layout=(FrameLayout)findViewById(R.id.contact_book_frag);
        include_no_data_tv=(TextView)findViewById(R.id.include_no_data_tv);
        no_data=(LinearLayout)findViewById(R.id.datanull1);
        initView();
    }

    public void initView() {
        include_no_data_tv.setText(R.string.no_contact);
        presenter = new ContactPresenter(this);
        // setAllPeople uses adapter and pinyinComparator, which are assigned below, so the
        // response must arrive after initView finishes.
        presenter.getAllPerson();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(layoutManager);
        sideBar.setTextView(letterTv);
        adapter = new ContactAdapter(this, lists, this, "contact");
        recycler.setAdapter(adapter);
        pinyinComparator = new ContacterPinyinComparator();

        findViewById(R.id.in_back_iv).setOnClickListener(view -> finish());
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // The letter's char is matched against each contact's sort letter. A result of -1
            // means no contact falls under that letter, and the list stays put.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                recycler.scrollToPosition(position);
            }
        });

        findViewById(R.id.fm_btn_search_layout).setOnClickListener(view -> {
            try {
                Intent intent = new Intent(ContactActivity.this, SearchContactActivity.class);
                // Passes the list as it is at tap time, which is empty until setAllPeople has run.
                intent.putExtra("contactList", lists);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void setAllPeople(List<Contacter> list) {
        layout.setVisibility(View.VISIBLE);
        no_data.setVisibility(View.GONE);
        // lists is reassigned here, so the setContacterList call below must follow to keep the
        // adapter on the same list.
        this.lists = filledData(list);
        Collections.sort(lists, pinyinComparator);
        adapter.setContacterList(lists);
    }

    private ArrayList<Contacter> filledData(List<Contacter> list) {
        ArrayList<Contacter> mSortList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Contacter contacter = list.get(i);
            // Joins syllables with no separator. A name whose pinyin starts with Z gets sort
            // letter Z, while a leading digit or other non-letter gets #.
            String pinyin = Pinyin.toPinyin(contacter.getPsn_name(), "");
            // An empty result, for example from an empty name, is sorted under # and keeps its old
            // py value.
            if (TextUtils.isEmpty(pinyin)) {
                contacter.setSortLetters("#");
                mSortList.add(contacter);
            } else {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    contacter.setSortLetters(sortString.toUpperCase());
                } else {
                    contacter.setSortLetters("#");
                }
                contacter.setPy(pinyin);
                mSortList.add(contacter);
            }
        }
        return mSortList;
    }

    public void noData() {
        layout.setVisibility(View.GONE);
        no_data.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        presenter=null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view, int position) {
        Intent intent = new Intent(this, ContactInfoActivity.class);
        // Works because lists is the same sorted list the adapter binds, so the row position
        // indexes it directly.
        intent.putExtra("q_id", lists.get(position).getQ_id());
        startActivity(intent);
    }
}
