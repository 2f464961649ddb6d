/*
 * Connects the contact screens to ContactManagerImpl and routes each server reply to the screen
 * that asked for it. Each public request method records its name in action before sending, and
 * parseSuccess and error switch on that name, so a reply is handled as belonging to the most
 * recent request. Each constructor sets one activity and leaves the other null, so only the
 * requests for that activity can be handled.
 */
package com.td.ispirit2019.contact;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.td.ispirit2019.note.BasePresenter;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class ContactPresenter extends BasePresenter {
    private final ContactManager manager;
    private ContactActivity contactActivity;
    private ContactInfoActivity contactInfoActivity;

    public ContactPresenter(ContactActivity contactActivity) {
        this.contactActivity = contactActivity;
        manager = new ContactManagerImpl(this, contactActivity);
    }
    public ContactPresenter(ContactInfoActivity contactInfoActivity) {
        this.contactInfoActivity = contactInfoActivity;
        manager = new ContactManagerImpl(this, contactInfoActivity);
    }

    @Override
    protected void parseSuccess(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            success(jsonObject);
        } catch (Exception e) {
            // Parse failures and exceptions thrown from the screen callbacks both end here,
            // showing the error dialog for the current action.
            error("解析数据失败");
            CrashReport.postCatchedException(e, Looper.getMainLooper().getThread());
        }
    }

    protected void success(JSONObject jsonObject) throws Exception {
        // An action with no matching case, including getSearchResult, is ignored.
        switch (action) {
            case "getAllPerson":
                // Any status key in the reply means there are no contacts; otherwise the data
                // array is parsed into Contacter objects.
                if (jsonObject.containsKey("status")) {
                    contactActivity.noData();
                } else {
                    List<Contacter> contacterList = JSON.parseArray(jsonObject.get("data").toString(), Contacter.class);
                    contactActivity.setAllPeople(contacterList);
                }

                break;
            case "getOnePersonInfo":
                LinkMans linkMans = JSON.parseObject(jsonObject.toString(), LinkMans.class);
                contactInfoActivity.setLinkMans(linkMans);
                break;
            case "getSearchResult":
                break;
        }

    }

    @Override
    protected void error(String errString) {
        // errString is not shown; each action uses its own fixed message.
        switch (action) {
            case "getAllPerson":
                contactActivity.showErrorDialog("获取通讯簿列表失败,请重试");
                break;
            case "getOnePersonInfo":
                contactInfoActivity.showErrorDialog("读取联系人失败,请重试");
                break;
            case "getSearchResult":
                break;
        }

    }



    public void getAllPerson() {
        action = "getAllPerson";
        manager.getAllPerson("");
    }

    public void getOnePersonInfo(String ids) {
        action = "getOnePersonInfo";
        manager.getOnePersonInfo(ids);
    }

    public void getSearchResult(String key) {
        action = "getSearchResult";
        manager.getSearchResult(key);
    }
}
