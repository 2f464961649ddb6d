/*
 * Shows one contact's details and can copy the contact's name and phone numbers into the system
 * address book. initView requests the details for the q_id extra through ContactPresenter, which
 * then calls setLinkMans with the parsed result. Until that happens, linkMans is null and the sync
 * button does nothing. On sync, the contact is skipped if a system phone lookup by its name
 * already returns a row. Otherwise a new raw contact is inserted with a name row and up to two
 * phone rows.
 */
package com.td.ispirit2019.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.td.ispirit2019.R;
import com.td.ispirit2019.base.BaseWaterMarkActivity;
import com.td.ispirit2019.util.ToastUtil;
import com.td.ispirit2019.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoActivity extends BaseWaterMarkActivity {
    IconTextView contact_sync;
    RecyclerView mRecyclerView;
    TextView funtion;
    IconTextView go_back;
    private LinkMansAdapter mAdapter;
    private List<LinkMansExt> exts;
    private LinkMans linkMans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_book_info);
        contact_sync=(IconTextView)findViewById(R.id.contact_sync);
        mRecyclerView=(RecyclerView) findViewById(R.id.link_recyclerview);
        funtion=(TextView)findViewById(R.id.fun_title);
        go_back=(IconTextView)findViewById(R.id.in_back_iv);
        initView();
        findViewById(R.id.contact_sync).setOnClickListener(v -> {
            try {
                // Tapping before setLinkMans has run returns silently.
                if (linkMans == null) {
                    return;
                }
                // Null and empty numbers both count as missing.
                if (TextUtils.isEmpty(linkMans.getMobil_no()) && TextUtils.isEmpty(linkMans.getTel_no_home())) {
                    ToastUtil.showShort("联系电话为空");
                    return;
                }
                // A match counts as already synced, so nothing is written and success is shown.
                if (hasPhoneMatchingName(linkMans.getPsn_name())) {
                    ToastUtil.showShort("同步成功");
                    return;
                }
                // Only the numbers that are present are written.
                boolean inserted = insertContact(linkMans.getPsn_name(), linkMans.getMobil_no(), linkMans.getTel_no_home());
                if (inserted) {
                    ToastUtil.showShort("同步成功");
                } else {
                    ToastUtil.showShort("同步失败,请检查权限是否允许");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShort("同步失败,请检查权限是否允许");
            }
        });
    }

    public void initView() {
        exts = new ArrayList<>();
        contact_sync.setVisibility(View.VISIBLE);
        contact_sync.setText(R.string.if_sync);
        funtion.setText("详情");
        ContactPresenter presenter = new ContactPresenter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter=new LinkMansAdapter(this,exts);
        mRecyclerView.setAdapter(mAdapter);
        // The id comes from the q_id extra set by ContactActivity.onClick.
        presenter.getOnePersonInfo(getIntent().getStringExtra("q_id"));
        go_back.setOnClickListener(v -> finish());
    }

    public void setLinkMans(LinkMans linkMans) {
        this.linkMans=linkMans;
        // The adapter gets the detail list from the parsed object, replacing the empty list made
        // in initView.
        exts=linkMans.getLinkMansExtList();
        mAdapter.setExts(exts);
    }

    // 将联系人写入系统通讯录
    private boolean insertContact(String name, String mobile, String telHome) {
        try {
            ContentValues values = new ContentValues();
            // Inserting an empty raw contact yields the id that every data row below is attached
            // to, so the name and phone rows must come after it.
            Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
            // If the insert returned null, parseId throws and the catch returns false.
            long rawContactId = ContentUris.parseId(rawContactUri);
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            // The name goes only into the given-name column, so the whole name sits in one field.
            values.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
            values.put(StructuredName.GIVEN_NAME, name);
            getContentResolver().insert(Data.CONTENT_URI, values);

            if (!TextUtils.isEmpty(mobile)) {
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");// 内容类型
                values.put(Phone.NUMBER, mobile);
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                getContentResolver().insert(Data.CONTENT_URI, values);
            }


            if (!TextUtils.isEmpty(telHome)) {
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");// 内容类型
                values.put(Phone.NUMBER, telHome);
                values.put(Phone.TYPE, Phone.TYPE_HOME);
                getContentResolver().insert(Data.CONTENT_URI, values);
            }
            // True means every attempted insert finished without throwing. When false is returned,
            // rows inserted before the exception are left in place.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasPhoneMatchingName(String name) {
        // The name is appended to the phone filter URI without encoding, and any returned row
        // counts as a match.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + name);
        String[] projection = new String[]{"data1"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // moveToFirst is false on an empty cursor, so found is true only when at least one row
        // came back.
        boolean found = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }
}
