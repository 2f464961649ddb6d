/*
 * Turns each contact request into a POST to the same address-book endpoint, selecting the
 * operation with the ATYPE parameter.
 */
package com.td.ispirit2019.contact;

import android.content.Context;
import android.text.TextUtils;

import com.td.ispirit2019.note.BaseNetworkManager;
import com.td.ispirit2019.note.GetDataCallback;

public class ContactManagerImpl extends BaseNetworkManager implements ContactManager {

    public ContactManagerImpl(GetDataCallback getDataCallBack, Context context) {
        super(getDataCallBack, context);
    }


    @Override
    public void getAllPerson(String key) {
        initParams();
        mParams.put("ATYPE", "getPsnList");
        // KWORD is sent only for a non-empty key. ContactPresenter passes an empty string, so the
        // full list is requested.
        if (!TextUtils.isEmpty(key)) {
            mParams.put("KWORD", key);
        }
        sendPost("/mobile/address/data.php", mParams);
    }

    @Override
    public void getOnePersonInfo(String ids) {
        initParams();
        mParams.put("ATYPE", "getDetail");
        // The id goes out as Q_ID; search sends key_word instead of KWORD.
        mParams.put("Q_ID", ids);
        sendPost("/mobile/address/data.php", mParams);
    }

    @Override
    public void getSearchResult(String key) {
        initParams();
        mParams.put("ATYPE", "searchList");
        mParams.put("key_word", key);
        sendPost("/mobile/address/data.php", mParams);
    }

}
