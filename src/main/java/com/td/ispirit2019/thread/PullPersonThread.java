/*
 * Downloads the organization archive, unpacks its first zip entry and parses the XML into a
 * company, departments, users and roles, which are saved through DaoManager. The constructor
 * starts the download at once. The body is written to org.zip, and the archive is read on the
 * scheduler SchedulerProvider calls ui; the outcome goes to SaveCallback. While walking the tags,
 * parse() fills the shared fields company, depts, users and temps. user() fills the current user
 * field from one u element's attributes.
 */
package com.td.ispirit2019.thread;

import android.text.TextUtils;
import android.util.Xml;

import com.github.promeg.pinyinhelper.Pinyin;
import com.td.ispirit2019.config.FileConstant;
import com.td.ispirit2019.manager.DaoManager;
import com.td.ispirit2019.manager.NetWorkManager;
import com.td.ispirit2019.model.Company;
import com.td.ispirit2019.model.Dept;
import com.td.ispirit2019.model.Role;
import com.td.ispirit2019.model.User;
import com.td.ispirit2019.network.schedulers.SchedulerProvider;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullPersonThread {
    private final SaveCallback callback;
    /**
     * The user being filled; user() writes its attributes here and may remove it again from users.
     */
    private User user;
    /**
     * Maps an XML depth to the id of the last d element opened at that depth, so a nested d can
     * find its ancestors.
     */
    private Map<Integer, Integer> temps;
    private List<Dept> depts;
    private Company company;
    private List<User> users;


    /**
     * The subscription is held only in a local CompositeDisposable, so the work is tied to this
     * constructor call and nothing else keeps it.
     */
    public PullPersonThread(SaveCallback callback) {
        this.callback = callback;
        CompositeDisposable mCompositeDisposable = new CompositeDisposable(); //管理订阅
        mCompositeDisposable.add(NetWorkManager.Companion.getInstance().getLoginRequest()
                .downUser()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(responseBody -> {
                    try {
                        File file = new File(FileConstant.root + "/", "org.zip");
                        try (InputStream is = responseBody.byteStream();
                             FileOutputStream fos = new FileOutputStream(file)) {
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                fos.flush();
                            }
                        }
                        try (ZipFile zipFile = new ZipFile(file)) {
                            // Only the first entry of the archive is read; an archive with no
                            // entries makes nextElement throw, which reaches the general catch and
                            // reports onError.
                            ZipEntry entry = zipFile.entries().nextElement();
                            try (InputStream inputStream = zipFile.getInputStream(entry)) {
                                parse(inputStream);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (callback != null) callback.onNoFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) callback.onError();
                    }
                }, throwable -> {
                    // The download itself failed (no connection, HTTP error).
                    throwable.printStackTrace();
                    if (callback != null) callback.onError();
                }));
    }

    private void parse(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        // The third dot-separated part of "tongda_version" picks the charset: "x.y.210111" gives
        // 210111 and UTF-8, lower values use GBK unless "oa_domestic" is nonzero; fewer than three
        // parts throws and reports onError.
        int version = Integer.parseInt(MMKV.defaultMMKV().decodeString("tongda_version").split("\\.")[2]);
        if (version >= 210111) {
            xmlPullParser.setInput(inputStream, "UTF-8");
        } else if (MMKV.defaultMMKV().decodeInt("oa_domestic", 0) == 0) {
            xmlPullParser.setInput(inputStream, "GBK");
        } else {
            xmlPullParser.setInput(inputStream, "UTF-8");
        }
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == (XmlPullParser.START_TAG)) {
                switch (xmlPullParser.getName()) {
                    // The org element creates the collections, so it must come before any d or u
                    // element, which add to them.
                    case "org":
                        company = new Company();
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            if (xmlPullParser.getAttributeName(i).equals("a")) {
                                company.setCompany_id(Integer.parseInt(xmlPullParser.getAttributeValue(i)));
                            } else if (xmlPullParser.getAttributeName(i).equals("c")) {
                                company.setCompany_name(xmlPullParser.getAttributeValue(i));
                            }
                        }
                        temps = new HashMap<>();
                        depts = new ArrayList<>();
                        users = new ArrayList<>();
                        break;
                    case "d":
                        Dept dept = new Dept();
                        // Department attributes are read by position: index 0 is the id and index
                        // 1 the name, whatever their attribute names are.
                        dept.setDept_id(Integer.parseInt(xmlPullParser.getAttributeValue(0)));
                        dept.setDept_name(xmlPullParser.getAttributeValue(1));
                        // The pinyin field receives the plain name here, not a Pinyin conversion
                        // as users get.
                        dept.setDept_name_pinyin(dept.getDept_name());
                        temps.put(xmlPullParser.getDepth(), dept.getDept_id());
                        // The path holds the ids of the enclosing <d> elements and this one, e.g. "-1-5-".
                        StringBuilder path = new StringBuilder("-");
                        // Depth starts at 2 because org sits at depth 1; temps may still hold ids
                        // from deeper earlier branches, but the loop stops at the current depth so
                        // those are never read.
                        for (int depth = 2; depth <= xmlPullParser.getDepth(); depth++) {
                            path.append(temps.get(depth)).append("-");
                        }
                        dept.setDept_path(path.toString());
                        // A top-level department's parent is the company id; a nested one's parent
                        // is the d recorded one level up.
                        if (xmlPullParser.getDepth() == 2) {
                            dept.setParent_id(company.getCompany_id());
                        } else if (xmlPullParser.getDepth() > 2) {
                            dept.setParent_id(temps.get(xmlPullParser.getDepth() - 1));
                        }
                        depts.add(dept);
                        break;
                    case "u":
                        // The user is added before its attributes are read so that user() can take
                        // it out again when p1 is "1".
                        user = new User();
                        users.add(user);
                        user(xmlPullParser);
                        break;
                }
            }
            eventType = xmlPullParser.next();
        }

        // A user's path is the path of the department named by its "i" attribute.
        Map<Integer, String> deptPaths = new HashMap<>();
        for (Dept d : depts) {
            deptPaths.put(d.getDept_id(), d.getDept_path());
        }
        for (User u : users) {
            u.setDept_path(deptPaths.get(u.getDept_id()));
        }
        // The roles are those the users carry: main role id "c" with its name "cn", all global.
        Map<Integer, Role> roles = new LinkedHashMap<>();
        for (User u : users) {
            if (TextUtils.isEmpty(u.getMain_role_id())) {
                continue;
            }
            // A role id that is not a number throws here, so nothing is saved and onError is
            // reported. The first user with a given id supplies the role name; later "cn" values
            // for that id are ignored.
            int roleId = Integer.parseInt(u.getMain_role_id());
            if (!roles.containsKey(roleId)) {
                roles.put(roleId, new Role(null, roleId, u.getRole(), 0));
            }
        }
        // Saves users, roles, departments and then the company, and only after all four reports
        // success.
        DaoManager.getInstance().saveUsers(users);
        DaoManager.getInstance().saveRoles(new ArrayList<>(roles.values()));
        DaoManager.getInstance().saveDepts(depts);
        DaoManager.getInstance().saveCompany(company);
        callback.onSuccess();
    }

    /**
     * Reads the current u element's attributes into this.user in document order; p1 ends the loop,
     * so the order of attributes decides which fields get set.
     */
    private void user(XmlPullParser xmlPullParser) {
        int mobileHidden = 0;
        attributes:
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            switch (xmlPullParser.getAttributeName(i)) {
                // Applied after the loop, so it overrides "k" wherever it appears, provided it
                // comes before p1.
                case "mobile_is_hidden":
                    if (!TextUtils.isEmpty(xmlPullParser.getAttributeValue(i))) {
                        mobileHidden = Integer.parseInt(xmlPullParser.getAttributeValue(i));
                    }
                    break;
                // Whatever p1 holds, break attributes stops reading, so attributes after p1 are
                // never applied; with p1="0" listed before "b", the user keeps no name.
                case "p1":
                    if (xmlPullParser.getAttributeValue(i).equals("1")) {
                        users.remove(user);
                    }
                    break attributes;
                case "o":
                    this.user.setIs_fu_zhu(xmlPullParser.getAttributeValue(i));
                    break;
                case "user_id":
                    this.user.setUser_uid(xmlPullParser.getAttributeValue(i));
                    break;
                case "i":
                    this.user.setDept_id(Integer.parseInt(xmlPullParser.getAttributeValue(i)));
                    break;
                case "c1":
                    this.user.setAuxiliary_role_id(xmlPullParser.getAttributeValue(i));

                    break;
                case "k":
                    this.user.setUser_telephone(xmlPullParser.getAttributeValue(i));

                    break;
                case "j":
                    this.user.setUser_phone(xmlPullParser.getAttributeValue(i));

                    break;
                case "AVATAR":
                    this.user.setUser_avatar(xmlPullParser.getAttributeValue(i));
                    break;
                case "cn":
                    this.user.setRole(xmlPullParser.getAttributeValue(i));

                    break;
                case "avatar_time":
                    this.user.setUser_avatar_time(xmlPullParser.getAttributeValue(i));
                    break;
                // The pinyin form joins the syllables with no separator.
                case "b":
                    this.user.setUser_name(xmlPullParser.getAttributeValue(i));
                    this.user.setUser_name_pinyin(Pinyin.toPinyin(this.user.getUser_name(), ""));
                    break;
                case "c":
                    this.user.setMain_role_id(xmlPullParser.getAttributeValue(i));
                    break;
                case "d":
                    this.user.setUser_sex(Integer.parseInt(xmlPullParser.getAttributeValue(i)));
                    break;
                case "l":
                    this.user.setUser_email(xmlPullParser.getAttributeValue(i));
                    break;
                case "a":
                    this.user.setUser_id(Integer.parseInt(xmlPullParser.getAttributeValue(i)));
                    break;
                case "h":
                    this.user.setUser_login_name(xmlPullParser.getAttributeValue(i));
                    break;

                case "m":
                    this.user.setUser_qq(xmlPullParser.getAttributeValue(i));
                    break;

            }

        }
        // A hidden mobile replaces the "k" telephone with a fixed label; the "j" phone is left as
        // read.
        if (mobileHidden == 1) this.user.setUser_telephone("不公开");
    }

    public interface SaveCallback {
        void onSuccess();

        void onNoFile();

        void onError();
    }


}
