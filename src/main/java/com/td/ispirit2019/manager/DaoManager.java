/*
 * DaoManager is one shared object that stores and reads the app's local greenDAO database: users,
 * departments, the company row, chat groups, custom groups, recent sessions, messages, pinned
 * sessions, roles and home apps. The session is opened lazily from the MMKV key "db_name" the
 * first time getDaoSession runs, unless init is called first, and nearly every method reaches the
 * tables through getDaoSession. When the MMKV int "myoa_is_group" is 1, most user and department
 * reads pass through groupVersion, which narrows the returned list in place using id lists kept in
 * MMKV. Session ids are strings whose suffix (p2p, imgroup, lsgroup, dpgroup) picks the kind of
 * peer and whose prefix carries its numeric id. Messages carry a reversesysc flag that the save
 * and sync methods set to 1 or 0.
 */
package com.td.ispirit2019.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.td.ispirit2019.base.BaseApplication;
import com.td.ispirit2019.chat.AtType;
import com.td.ispirit2019.dao.DaoMaster;
import com.td.ispirit2019.dao.DaoSession;
import com.td.ispirit2019.dao.DeptDao;
import com.td.ispirit2019.dao.GroupDao;
import com.td.ispirit2019.dao.HomeAppEntityDao;
import com.td.ispirit2019.dao.MessageDao;
import com.td.ispirit2019.dao.RoleDao;
import com.td.ispirit2019.dao.StickDao;
import com.td.ispirit2019.dao.UserDao;
import com.td.ispirit2019.event.GroupEvent;
import com.td.ispirit2019.model.Company;
import com.td.ispirit2019.model.CustomGroup;
import com.td.ispirit2019.model.Dept;
import com.td.ispirit2019.model.Group;
import com.td.ispirit2019.model.HomeAppEntity;
import com.td.ispirit2019.model.Message;
import com.td.ispirit2019.model.Recent;
import com.td.ispirit2019.model.Role;
import com.td.ispirit2019.model.Stick;
import com.td.ispirit2019.model.User;
import com.td.ispirit2019.proto.Imtype;
import com.td.ispirit2019.util.ChatUtil;
import com.td.ispirit2019.util.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DaoManager {

    /**
     * Holder-class singleton: the JVM creates sInstance when this nested class is first touched,
     * and class initialization runs once even under concurrent first calls.
     */
    private static class SingleDaoManager {
        private static final DaoManager sInstance = new DaoManager();
    }

    public static DaoManager getInstance() {
        return SingleDaoManager.sInstance;
    }

    /** The same instance, for Kotlin callers that read {@code DaoManager.instance}. */
    public static final DaoManager instance = SingleDaoManager.sInstance;

    /**
     * Null until init runs; getDaoSession, initDaoSession and checkDaoSession all test it, and
     * every read and write below goes through it.
     */
    private DaoSession daoSession;

    /**
     * Opens (creating if needed) the named database for writing and starts a new session; calling
     * it again replaces daoSession, so later calls use the newly named database.
     */
    public void init(Context context, String db_name) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, db_name);
        System.out.println("greendao生成的数据库名称" + helper.getDatabaseName());
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * Lazily opens the database named by the MMKV "db_name" entry, using the application context,
     * when nothing has called init yet.
     */
    public DaoSession getDaoSession() {
        if (null == daoSession) {
            init(BaseApplication.Companion.getContext(), MMKV.defaultMMKV().decodeString("db_name"));
        }
        return daoSession;
    }

    /**
     * Same lazy opening as getDaoSession, for callers that only need the session to exist.
     */
    public void initDaoSession() {
        if (null == daoSession) {
            init(BaseApplication.Companion.getContext(), MMKV.defaultMMKV().decodeString("db_name"));
        }
    }

    /**
     * True means no session has been opened yet.
     */
    public boolean checkDaoSession() {
        return (null == daoSession);
    }

    /**
     * Replaces the whole user table. deleteAll and insertInTx are separate calls, so if the insert
     * fails the table is left empty.
     */
    public void saveUsers(List<User> users) {
        getDaoSession().getUserDao().deleteAll();
        getDaoSession().getUserDao().insertInTx(users);
    }

    public void saveDepts(List<Dept> depts) {
        getDaoSession().getDeptDao().deleteAll();
        getDaoSession().getDeptDao().insertInTx(depts);
    }

    public void saveCompany(Company company) {
        getDaoSession().getCompanyDao().deleteAll();
        getDaoSession().getCompanyDao().insert(company);
    }

    /**
     * True when the two comma lists share at least one non-blank entry; e.g. ",2,5," and "5,7"
     * split to ["", "2", "5"] and ["5", "7"], and "5" matches. Entries are compared untrimmed, so
     * " 5" does not equal "5"; a null argument throws inside the try and ends as false.
     */
    private boolean checkContains(String role, String stringRole) {
        try {
            String[] roleArray = role.split(",");
            String[] stringRoleInt = stringRole.split(",");
            for (String s : roleArray) {
                if (TextUtils.isEmpty(s.trim())) {
                    continue;
                }
                for (String anInt : stringRoleInt) {
                    if (TextUtils.isEmpty(anInt.trim())) {
                        continue;
                    }
                    if (s.equals(anInt)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 按集团权限过滤用户和部门
     *
     * @param temp      用户数据
     * @param tempDepts 部门数据
     */
    private void groupVersion(List<User> temp, List<Dept> tempDepts) {
        // Both arguments are optional: null skips that half, so callers filter only users or only
        // departments. Results are written back into the given lists because the method returns
        // nothing.
        List<Dept> depts = new ArrayList<>();
        List<User> allUsers = new ArrayList<>();
        // The user test below looks for ",id," inside this string, so each department id must sit
        // between commas here.
        String listStr = StringUtil.addComma(MMKV.defaultMMKV().decodeString("dept_id_str"));
        String role = MMKV.defaultMMKV().decodeString("group_priv_str");
        String role1 = StringUtil.addComma(role);

        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                // A user is kept only when its department is listed and either its main role
                // appears in the privileged role string or one of its auxiliary roles matches
                // through checkContains; e.g. dept_id 12 passes when listStr contains ",12,".
                if (listStr.contains("," + temp.get(i).getDept_id() + ",") && (role1.contains(StringUtil.addCommaNotNull(temp.get(i).getMain_role_id())) || (checkContains(role1, temp.get(i).getAuxiliary_role_id())))) {
                    allUsers.add(temp.get(i));
                }
            }
            // Clearing and refilling the caller's list, rather than returning allUsers, is what
            // makes the filter visible to callers such as getUsers.
            temp.clear();
            temp.addAll(allUsers);
        }
        if (tempDepts != null) {
            // Departments are checked against "dept_id_str_all", a different key from the
            // "dept_id_str" used for users, so a department can be visible while its users are
            // not.
            String allDept = StringUtil.addComma(MMKV.defaultMMKV().decodeString("dept_id_str_all"));
            for (int i = 0; i < tempDepts.size(); i++) {
                if (allDept.contains("," + tempDepts.get(i).getDept_id() + ",")) {
                    depts.add(tempDepts.get(i));
                }
            }
            tempDepts.clear();
            tempDepts.addAll(depts);
        }

    }

    /**
     * Applies the group-version scope (as getUserByDeptId does) to users read elsewhere; the list
     * is filtered in place and returned. Nothing changes unless "myoa_is_group" is 1.
     */
    public List<User> filterUsers(List<User> users) {
        if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
            groupVersion(users, null);
        }
        return users;
    }

    public List<Dept> getDeptsByParentId(int parent_id) {
        // queryRaw appends this clause to greenDAO's select on the dept table, with the parent id
        // bound as a parameter.
        List<Dept> depts = getDaoSession().getDeptDao().queryRaw("where parent_id=?", String.valueOf(parent_id));
        if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
            groupVersion(null, depts);
        }
        return depts;
    }

    /**
     * Returns the first stored company; an empty table makes get(0) throw, which is reported to
     * Bugly and turned into null.
     */
    public Company getCompany() {
        try {
            List<Company> companies = getDaoSession().getCompanyDao().queryBuilder().list();
            return companies.get(0);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("getCompany出错,出错message 返回null" + e.getMessage()));
            e.printStackTrace();
            return null;
        }
    }

    public List<User> getUserByDeptId(int deptId) {
        // Users of one department, narrowed by groupVersion in group mode, so the list can be
        // empty even when rows exist.
        List<User> users = getDaoSession().getUserDao().queryRaw("where dept_id=?", String.valueOf(deptId));
        if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
            groupVersion(users, null);
        }

        return users;
    }

    /**
     * Replaces every stored group, of both "im" and "disc" types, with the given list.
     */
    public void saveGroups(List<Group> data) {
        getDaoSession().getGroupDao().deleteAll();
        getDaoSession().getGroupDao().insertInTx(data);
    }

    public void saveGroup(Group group) {
        try {
            // unique() throws when more than one row has this id and type; that exception is
            // caught below and no event is posted.
            Group g = getDaoSession().getGroupDao().queryBuilder().where(GroupDao.Properties.Group_id.eq(group.getGroup_id()), GroupDao.Properties.Type.eq(group.getType())).unique();
            if (g == null) {
                getDaoSession().getGroupDao().insert(group);
            } else {
                // Only the member uid list and the member count are copied onto the stored row;
                // its name and other stored fields stay as they were.
                g.setGroup_uid(group.getGroup_uid());
                g.setGroup_num(group.getGroup_num());
                getDaoSession().getGroupDao().insertOrReplace(g);
            }
            // Posted after both the insert and the update path, carrying the group id, so
            // listeners refresh on either.
            EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.ADD_NEWGROUP, group.getGroup_id()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<Group> getDisc() {
        return getGroupOrDisc("disc");
    }

    public List<Group> getGroup() {
        return getGroupOrDisc("im");
    }

    /**
     * Type "im" holds groups and "disc" holds discussions; getGroup and getDisc pass these values.
     */
    private List<Group> getGroupOrDisc(String type) {
        return getDaoSession().getGroupDao().queryBuilder().where(GroupDao.Properties.Type.eq(type)).list();
    }

    /**
     * Maps a session id to a stored group: "12_imgroup" becomes id 12 of type "im", and
     * "12_lsgroup" id 12 of type "disc". A prefix that is not a number makes parseInt throw, and
     * that exception is not caught here.
     */
    public Group getGroupById(String groupId) {
        if (groupId.endsWith("imgroup")) {
            int id = Integer.parseInt(groupId.replace("_imgroup", ""));
            return getDaoSession().getGroupDao().queryBuilder().where(GroupDao.Properties.Group_id.eq(id), GroupDao.Properties.Type.eq("im")).unique();
        } else if (groupId.endsWith("lsgroup")) {
            int id = Integer.parseInt(groupId.replace("_lsgroup", ""));
            return getDaoSession().getGroupDao().queryBuilder().where(GroupDao.Properties.Group_id.eq(id), GroupDao.Properties.Type.eq("disc")).unique();
        } else {
            // Any other suffix is reported to Bugly with an empty message and yields null.
            CrashReport.postCatchedException(new Throwable(""));
            return null;
        }
    }

    /**
     * deleteAll clears the whole custom group table, public entries included, so
     * savePublicCustomGroup must run after this method or its rows are wiped.
     */
    public void saveMyCustomGroup(List<CustomGroup> customGroups) {
        getDaoSession().getCustomGroupDao().deleteAll();
        for (int i = 0; i < customGroups.size(); i++) {
            customGroups.get(i).setType("my");
        }

        getDaoSession().getCustomGroupDao().insertInTx(customGroups);
    }

    /**
     * Appends without deleting anything, tagging each entry "public" so getPublicCustomGroup can
     * pick them out.
     */
    public void savePublicCustomGroup(List<CustomGroup> customGroups) {
        for (int i = 0; i < customGroups.size(); i++) {
            customGroups.get(i).setType("public");
        }
        getDaoSession().getCustomGroupDao().insertInTx(customGroups);
    }

    public List<CustomGroup> getMyCustomGroup() {
        return getDaoSession().getCustomGroupDao().queryRaw("where type=?", "my");
    }

    public List<CustomGroup> getPublicCustomGroup() {
        return getDaoSession().getCustomGroupDao().queryRaw("where type=?", "public");
    }

    /**
     * Integer overload; the id is compared as text through the String version.
     */
    public User getUserByUserId(int user_id) {
        return getUserByUserId(String.valueOf(user_id));
    }

    public User getUserByUserId(String user_id) {
        try {
            // Returns the first match, or null when none exists or the query throws.
            List<User> user = getDaoSession().getUserDao().queryBuilder().where(UserDao.Properties.User_id.eq(user_id)).build().list();
            if (user != null && user.size() > 0) {
                return user.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * In group mode groupVersion can drop the only match, so this returns null for a department
     * that is stored but out of scope; getDeptByIdNoGroup skips that filter.
     */
    public Dept getDeptById(int id) {
        try {
            List<Dept> user = getDaoSession().getDeptDao().queryBuilder().where(DeptDao.Properties.Dept_id.eq(id)).list();
            if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
                groupVersion(null, user);
            }
            if (user.size() == 0) return null;
            return user.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public Dept getDeptByIdNoGroup(int id) {
        try {
            List<Dept> user = getDaoSession().getDeptDao().queryBuilder().where(DeptDao.Properties.Dept_id.eq(id)).list();
            if (user.size() == 0) return null;
            return user.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every user in the table, with its check flag cleared and, in group mode, the group filter
     * applied; any failure yields an empty list.
     */
    public List<User> getUsers() {
        try {
            List<User> user = getDaoSession().getUserDao().queryBuilder().build().list();
            if (user == null) return new ArrayList<>();
            for (int i = 0; i < user.size(); i++) {
                // Resets selection state; greenDAO's session identity scope can return the same
                // entity objects to later reads, so a flag set by an earlier screen could
                // otherwise reappear.
                user.get(i).setCheck(false);
            }
            if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
                groupVersion(user, null);
            }
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<User> getUsersByKeyWord(String keyWord, boolean isFilterWhite) {
        try {
            // Substring match on the name or its pinyin; any % or _ in keyWord act as LIKE
            // wildcards.
            List<User> user = getDaoSession().getUserDao().queryBuilder()
                    .whereOr(UserDao.Properties.User_name.like("%" + keyWord + "%"), UserDao.Properties.User_name_pinyin.like("%" + keyWord + "%"))
                    .build()
                    .list();
            if (user == null || user.size() <= 0) return new ArrayList<>();
            if (isFilterWhite) {
                String whiteID = StringUtil.addComma(MMKV.defaultMMKV().decodeString("white_list_user", ""));
                // The index only advances when nothing is removed, so two white-listed users next
                // to each other are both dropped; e.g. with white list ",4,9," and ids [4, 9, 7],
                // 4 goes, then 9 moves to index 0 and goes, leaving [7].
                int i = 0;
                while (i < user.size()) {
                    if (whiteID.contains("," + user.get(i).getUser_id() + ",")) {
                        user.remove(i);
                    } else {
                        i++;
                    }
                }
            }
            if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
                groupVersion(user, null);
            }
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new Throwable("获取人员列表失败原因+" + e.getMessage()));
            return new ArrayList<>();
        }

    }

    /**
     * Groups are searched by name or pinyin and are not narrowed by the group mode.
     */
    public List<Group> getGroupByKeyWord(String keyWord) {
        List<Group> groups = getDaoSession().getGroupDao().queryBuilder()
                .whereOr(GroupDao.Properties.Group_name.like("%" + keyWord + "%"), GroupDao.Properties.Group_name_pinyin.like("%" + keyWord + "%"))
                .build()
                .list();
        return groups;
    }

    public List<Dept> getDeptsByKeyWord(String keyWord) {
        List<Dept> result = getDaoSession().getDeptDao().queryBuilder()
                .whereOr(DeptDao.Properties.Dept_name.like("%" + keyWord + "%"), DeptDao.Properties.Dept_name_pinyin.like("%" + keyWord + "%"))
                .build()
                .list();
        if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
            groupVersion(null, result);
        }
        return result;


    }

    public List<User> getOnlineUserByKeyWork(List<String> onlineUsers, String keyWord) {
        // greenDAO ANDs the where and whereOr conditions: the user must be in onlineUsers and
        // match the keyword by name or pinyin.
        List<User> users = getDaoSession().getUserDao().queryBuilder().where(UserDao.Properties.User_id.in(onlineUsers))
                .whereOr(UserDao.Properties.User_name.like("%" + keyWord + "%"), UserDao.Properties.User_name_pinyin.like("%" + keyWord + "%")).build().list();

        if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
            groupVersion(users, null);
        }

        return users;
    }

    /**
     * All departments with selection flags cleared, narrowed by groupVersion in group mode;
     * getAllDeptsNoGroup returns the unfiltered list.
     */
    public List<Dept> getAllDepts() {
        List<Dept> depts = getDaoSession().getDeptDao().queryBuilder().list();

        for (int i = 0; i < depts.size(); i++) {
            depts.get(i).setCheck(false);
        }
        if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
            groupVersion(null, depts);
        }

        return depts;
    }

    public List<Dept> getAllDeptsNoGroup() {
        List<Dept> depts = getDaoSession().getDeptDao().queryBuilder().list();

        for (int i = 0; i < depts.size(); i++) {
            depts.get(i).setCheck(false);
        }
        return depts;
    }

    /**
     * Replaces the recent session list; as in saveUsers, a failed insert after deleteAll leaves
     * the table empty.
     */
    public void saveAllRecent(List<Recent> recentList) {
        getDaoSession().getRecentDao().deleteAll();
        getDaoSession().getRecentDao().insertInTx(recentList);

    }

    /**
     * Plain insert, so a recent entry whose key is already stored makes greenDAO throw.
     */
    public void saveRecent(Recent recent) {
        getDaoSession().getRecentDao().insert(recent);
    }

    public List<Recent> getAllRecent() {
        return getDaoSession().getRecentDao().loadAll();
    }

    /**
     * Marks every message of the session newer than msgId with reversesysc 1, in one transaction,
     * then sets the msgId message itself to 0; the gt condition keeps msgId out of the first
     * batch.
     */
    public void updateReversesysc(String sessionId, Long msgId) {
        List<Message> messages = getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId), MessageDao.Properties.MsgId.gt(msgId)).list();
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).setReversesysc(1);
        }
        getDaoSession().getMessageDao().updateInTx(messages);
        updateSingleReversesysc(msgId, 0);
    }

    /**
     * Loads by primary key and writes back only when the row exists; a missing id does nothing.
     */
    public void updateSingleReversesysc(Long msgId, int reversesysc) {
        Message message = getDaoSession().getMessageDao().load(msgId);
        if (message != null) {
            message.setReversesysc(reversesysc);
            getDaoSession().getMessageDao().updateInTx(message);
        }
    }

    public boolean checkMessageExist(long msg_id) {
        Message message = getDaoSession().getMessageDao().load(msg_id);
        return null != message;

    }

    /**
     * Stores a copy of the message whose content is wrapped as a one-element JSON array; e.g.
     * content "hi" becomes [{"type":1,"text":"hi"}]. Insert throws when this msgId is already
     * stored, and the exception is only printed.
     */
    public void saveAtMessage(Message message) {
        try {
            Message atMessage = new Message();
            atMessage.setMsgId(message.getMsgId());
            atMessage.setTalkId(message.getTalkId());
            atMessage.setSessionId(message.getSessionId());
            atMessage.setMsgType(message.getMsgType());
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("type", 1);
            jsonContent.put("text", message.getContent());
            JSONArray array = new JSONArray();
            array.add(jsonContent);
            atMessage.setContent(array.toJSONString());
            atMessage.setMsgTime(message.getMsgTime());
            getDaoSession().getMessageDao().insert(atMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty lists are ignored, which skips opening a transaction for nothing.
     */
    public void saveMessageList(ArrayList<Message> messageList) {
        if (null != messageList && messageList.size() > 0) {
            getDaoSession().getMessageDao().insertInTx(messageList);
        }
    }

    /**
     * When the id is already stored, only the stored copy is flagged with reversesysc 1 and
     * written back, and the incoming message's other fields are not saved; otherwise the incoming
     * message is stored with the flag set to 1.
     */
    public void saveMessage(Message message) {
        if (null != message) {
            Message ms = getDaoSession().getMessageDao().load(message.getMsgId());
            if (null != ms) {
                ms.setReversesysc(1);
                getDaoSession().getMessageDao().insertOrReplace(ms);
            } else {
                message.setReversesysc(1);
                getDaoSession().getMessageDao().insertOrReplace(message);
            }
        }
    }

    /**
     * Inserts without looking for an existing row, so pinning the same session twice stores two
     * rows.
     */
    public void saveStick(String sessionId) {
        Stick stick = new Stick();
        stick.setSessionId(sessionId);
        getDaoSession().getStickDao().insert(stick);
    }

    /**
     * Any number of rows for the session counts as pinned.
     */
    public boolean checkStick(String sessionId) {
        List<Stick> stick = getDaoSession().getStickDao().queryBuilder().where(StickDao.Properties.SessionId.eq(sessionId)).list();
        return stick.size() > 0;
    }

    public void deleteSitck(String sessionId) {
        // unique() throws if the session was pinned more than once, since greenDAO's unique
        // rejects several results.
        Stick stick = getDaoSession().getStickDao().queryBuilder().where(StickDao.Properties.SessionId.eq(sessionId)).unique();
        if (stick != null) {
            getDaoSession().getStickDao().deleteByKey(stick.getId());
        }
    }

    /**
     * Looks the message up by id first, so a missing id deletes nothing.
     */
    public void removeMessage(Long msgId) {
        Message message = getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.MsgId.eq(msgId)).unique();
        if (message != null) {
            getDaoSession().getMessageDao().deleteByKey(message.getMsgId());
        }
    }

    /**
     * Pages the session's messages newest first, 10 at a time: offset 0 returns the 10 highest
     * ids, and otherwise the next 10 below offset; e.g. offset 500 returns ids under 500. Callers
     * pass the smallest id of the previous page.
     */
    public List<Message> getMessageList(long offset, String sessionId) {

        if (offset == 0) {
            return getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId)).orderDesc(MessageDao.Properties.MsgId).limit(10).list();
        } else {
            return getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId), MessageDao.Properties.MsgId.lt(offset)).orderDesc(MessageDao.Properties.MsgId).limit(10).list();
        }
    }

    public Message getMessage(long msgId) {
        return getDaoSession().getMessageDao().load(msgId);
    }

    public void updateMsgContent(Long msgId, String content) {
        Message message = getDaoSession().getMessageDao().load(msgId);
        if (null != message) {
            message.setContent(content);
            getDaoSession().getMessageDao().update(message);
        }
    }

    public void deleteGroup(String sessionId) {
        // Any suffix other than "imgroup" is treated as a discussion ("disc"), including p2p and
        // dpgroup ids.
        String type = ((sessionId.endsWith("imgroup")) ? "im" : "disc");
        Group group = getDaoSession().getGroupDao().queryBuilder().where(GroupDao.Properties.Type.eq(type), GroupDao.Properties.Group_id.eq(ChatUtil.INSTANCE.getIdWithSessionId(sessionId))).unique();
        if (group != null) {
            getDaoSession().getGroupDao().delete(group);
        }
    }

    /**
     * Turns a recalled message into a system message carrying the given text; a missing id does
     * nothing.
     */
    public void updateRecallMsg(Long msgId, String content) {
        Message message = getDaoSession().getMessageDao().load(msgId);
        if (null != message) {
            message.setContent(content);
            message.setMsgType(Imtype.MsgType.MT_SYSTEM_VALUE);
            getDaoSession().getMessageDao().update(message);
        }
    }

    /**
     * Looks the user up first, so an unknown id changes nothing.
     */
    public void updateUserAvatar(int userId, String userAvatar) {
        User user = getUserByUserId(userId);
        if (null != user) {
            user.setUser_avatar(userAvatar);
            getDaoSession().getUserDao().update(user);
        }
    }


    /**
     * Loads every message of the session, sorted by id descending, and takes the first; null when
     * the session has none or the query throws.
     */
    public Message getLastMsg(String sessionId) {
        try {
            List<Message> ms = getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId)).orderDesc(MessageDao.Properties.MsgId).list();
            if (ms != null && ms.size() > 0) {
                return ms.get(0);

            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * For a p2p session this returns the user's avatar, or "1" when the user is not stored; group
     * kinds return the markers "group", "disc" or "dept", and unknown suffixes return "".
     */
    public String getAvatarBySessionId(String sessionId) {
        if (sessionId.endsWith("p2p")) {
            User user = getUserByUserId(sessionId.replace("_p2p", ""));
            return user != null ? user.getUser_avatar() : "1";
        } else if (sessionId.endsWith("imgroup")) {
            return "group";
        } else if (sessionId.endsWith("lsgroup")) {
            return "disc";
        } else if (sessionId.endsWith("dpgroup")) {
            return "dept";
        }
        return "";
    }

    public String getNameBySessionId(String sessionId) {
        if (sessionId.endsWith("p2p")) {
            User user = getUserByUserId(sessionId.replace("_p2p", ""));
            return user != null ? user.getUser_name() : "";
        } else if (sessionId.endsWith("imgroup") || sessionId.endsWith("lsgroup")) {
            Group group = getGroupById(sessionId);
            return group != null ? group.getGroup_name() : "";
        } else if (sessionId.endsWith("dpgroup")) {
            // Goes through the group-filtered getDeptById, so an out-of-scope department yields
            // "". A prefix that is not a number throws and is not caught.
            Dept dept = getDeptById(Integer.valueOf(sessionId.replace("_dpgroup", "")));
            return dept != null ? dept.getDept_name() : "";
        }
        return "";
    }

    /**
     * Groups return their stored uid list; a department session joins its users' ids with a
     * trailing comma, e.g. users 3 and 8 give "3,8,". Other suffixes, p2p included, return "".
     */
    public String getUserIdsBySessionId(String sessionId) {
        if (sessionId.endsWith("imgroup") || sessionId.endsWith("lsgroup")) {
            Group group = getGroupById(sessionId);
            return group != null ? group.getGroup_uid() : "";
        } else if (sessionId.endsWith("dpgroup")) {
            List<User> users = getUserByDeptId(Integer.valueOf(sessionId.replace("_dpgroup", "")));
            StringBuilder sb = new StringBuilder();
            if (users != null) {
                for (User user : users) {
                    sb.append(user.getUser_id()).append(",");
                }
            }
            return sb.toString();
        }
        return "";
    }

    public List<User> getUsersBykeywordRange(String keyWord, String range) {
        try {
            List<User> users = new ArrayList<>();
            // One trailing comma is dropped here; blank entries left by others are skipped in the
            // loop below.
            if (range.endsWith(",")) {
                range = range.substring(0, range.length() - 1);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("%");
            // Splits the keyword into single characters and joins them with %, so "zs" becomes
            // "%z%s%" and matches any pinyin holding z followed later by s.
            for (String s : keyWord.split("")) {
                sb.append(s).append("%");
            }

            StringBuilder ids = new StringBuilder();
            for (String id : range.split(",")) {
                if (TextUtils.isEmpty(id.trim())) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(",");
                }
                // Each id is parsed as a number before it is written into the IN list, so only
                // digits enter the SQL text; an entry that is not a number throws, and the catch
                // below returns an empty list.
                ids.append(Long.parseLong(id.trim()));
            }

            // 关键字作为参数绑定，避免拼接进 SQL
            String sql = "select * from user where user_name_pinyin like ? and user_id IN (" + ids + ")";
            Cursor c = getDaoSession().getDatabase().rawQuery(sql, new String[]{sb.toString()});
            while (c.moveToNext()) {
                User user = new User();
                // Only id, name, avatar and department are read from the cursor; the other User
                // fields keep their defaults. The upper-case column names follow greenDAO's
                // generated schema.
                user.setUser_id(c.getInt(c.getColumnIndex("USER_ID")));
                user.setUser_name(c.getString(c.getColumnIndex("USER_NAME")));
                user.setUser_avatar(c.getString(c.getColumnIndex("USER_AVATAR")));
                user.setDept_id(c.getInt(c.getColumnIndex("DEPT_ID")));
                users.add(user);
            }
            c.close();
            // groupVersion tests role fields that the cursor loop above does not fill.
            if (1 == MMKV.defaultMMKV().decodeInt("myoa_is_group")) {
                groupVersion(users, null);
            }

            return users;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Looks at the newest unread messages of the session, newest first, and returns at the first @
     * message that names the current user (ATME) or everyone (ATALL). ATME is tested before ATALL
     * within each message. If the current user is not stored, the lookup throws and the result is
     * NONE.
     */
    public AtType checkUnReadAt(String sessionId, int unread) {
        try {
            List<Message> messages = getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.SessionId.eq(sessionId)).orderDesc(MessageDao.Properties.MsgId).limit(unread).list();
            if (null == messages) return AtType.NONE;

            for (Message message : messages) {
                if (message.getMsgType() == Imtype.MsgType.MT_AT_VALUE) {
                    if (message.getContent().contains("@" + getUserByUserId(DataManager.INSTANCE.getCurrent_id()).getUser_name())) {
                        return AtType.ATME;
                    }
                    // The marker includes a trailing space, so "@全体人员" without a following space
                    // does not count.
                    if (message.getContent().contains("@全体人员 ")) {
                        return AtType.ATALL;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return AtType.NONE;
    }

    /**
     * Same write as updateMsgContent, but exceptions are caught and printed.
     */
    public void updateImageContentByMsgId(long msgId, String content) {
        try {
            Message message = getDaoSession().getMessageDao().load(msgId);
            if (null != message) {
                message.setContent(content);
                getDaoSession().getMessageDao().update(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Message getMessageByMsgId(long msgId) {
        return getDaoSession().getMessageDao().load(msgId);
    }

    /**
     * Stores the message as it is, keeping its sync flags (saveMessage sets reversesysc to 1).
     */
    public void saveMessageNoSync(Message message) {
        // Replaces any stored row with the same key with this object, field for field.
        if (null != message) {
            getDaoSession().getMessageDao().insertOrReplace(message);
        }
    }

    public CustomGroup getCustomGroup(long id) {
        return getDaoSession().getCustomGroupDao().load(id);
    }

    /**
     * Replaces the whole role table, like saveUsers.
     */
    public void saveRoles(List<Role> roles) {
        getDaoSession().getRoleDao().deleteAll();
        getDaoSession().getRoleDao().insertInTx(roles);
    }

    public List<Role> getRoles() {
        // All roles in primary key order.
        return getDaoSession().getRoleDao().queryBuilder().orderAsc(RoleDao.Properties.Id).list();
    }

    public List<Role> getRolesByDeptId(int deptId) {
        // Roles attached to one department, in primary key order.
        return getDaoSession().getRoleDao().queryBuilder().where(RoleDao.Properties.PRIV_DEPT_ID.eq(deptId)).orderAsc(RoleDao.Properties.Id).list();
    }

    public Role getRoleByRoleId(long id) {
        return getDaoSession().getRoleDao().load(id);
    }

    /**
     * One role for each department that has roles of its own (PRIV_DEPT_ID not 0), the first of
     * each, in department id order: the department headers of the role picker.
     */
    public List<Role> getDeptByRoleGroup() {
        // Sorting by department then id makes each department's lowest-id role come first, and the
        // loop keeps a role only when its department differs from the last one kept; e.g. (dept 2,
        // id 5), (2, 7), (4, 3) yield ids 5 and 3.
        List<Role> roles = getDaoSession().getRoleDao().queryBuilder().where(RoleDao.Properties.PRIV_DEPT_ID.notEq(0))
                .orderAsc(RoleDao.Properties.PRIV_DEPT_ID, RoleDao.Properties.Id).list();
        List<Role> result = new ArrayList<>();
        for (Role role : roles) {
            if (result.isEmpty() || result.get(result.size() - 1).getPRIV_DEPT_ID() != role.getPRIV_DEPT_ID()) {
                result.add(role);
            }
        }
        return result;
    }

    public List<HomeAppEntity> getAllHomeApp() {
        return getDaoSession().getHomeAppEntityDao().loadAll();
    }

    /**
     * The stored home apps, most clicked first; equal counts keep the order they were stored in.
     */
    public List<HomeAppEntity> getHomeAppClicks() {
        return getDaoSession().getHomeAppEntityDao().queryBuilder()
                .orderDesc(HomeAppEntityDao.Properties.Clicks).orderAsc(HomeAppEntityDao.Properties.Id).list();
    }

    /**
     * Counts one click on the app: a stored app (same appId) takes the new name, type, url and
     * icon and one more click; a new one is stored with its own count plus one.
     */
    public void updateHomeAppClicks(HomeAppEntity homeApp) {
        HomeAppEntityDao dao = getDaoSession().getHomeAppEntityDao();
        // unique() throws if two stored apps share this appId.
        HomeAppEntity stored = dao.queryBuilder().where(HomeAppEntityDao.Properties.AppId.eq(homeApp.getAppId())).unique();
        if (stored == null) {
            // Clearing the key lets the database assign a new one, so an id already set on the
            // incoming object cannot clash with a stored row.
            homeApp.setId(null);
            homeApp.setClicks(homeApp.getClicks() + 1);
            dao.insert(homeApp);
        } else {
            stored.setAppName(homeApp.getAppName());
            stored.setAppType(homeApp.getAppType());
            stored.setAppUrl(homeApp.getAppUrl());
            stored.setAppIcon(homeApp.getAppIcon());
            stored.setClicks(stored.getClicks() + 1);
            dao.update(stored);
        }
    }

}
