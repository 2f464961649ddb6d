/*
 * greenDAO entity for one person. The constructor with all stored columns builds a full row, while
 * the no-arg constructor plus setters fills one field at a time; isCheck is kept out of both the
 * table and that constructor. The member grid reads a user through DaoManager.getUserByUserId and
 * falls back to "0" when no sex is found. Int fields that are never set read 0 and String fields
 * read null.
 */
package com.td.ispirit2019.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A person of the organisation (table USER), filled from the contacts download
 * (thread/PullPersonThread). user_id is the OA user id that sessions ("12_p2p") and look-ups use;
 * id is only the row key. dept_path lists the department ids from the top down, e.g. "-1-5-".
 */
@Entity
public class User {
    /**
     * Local row key, null on a new object until the database assigns it on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The int id other code matches on, kept apart from the text id in user_uid.
     */
    private int user_id;
    private String user_uid;
    private String user_name;
    private String user_name_pinyin;
    private String user_login_name;
    private int dept_id;
    /**
     * Ancestors come first, so a prefix test on this path finds everyone under a department, e.g.
     * "-1-5-" starts with "-1-" while "-10-5-" does not.
     */
    private String dept_path;
    private String role;
    /**
     * Role ids are stored as text here while Role.USER_PRIV is an int, so matching a user to a
     * role needs a conversion, e.g. "3" against 3.
     */
    private String main_role_id;
    private String auxiliary_role_id;
    private String is_fu_zhu;
    /**
     * Stored as an int; the member grid turns it into text with toString, so 1 becomes "1", and an
     * unset field reads 0.
     */
    private int user_sex;
    private String user_telephone;
    private String user_phone;
    private String user_email;
    private String user_qq;
    private String user_avatar;
    private String user_avatar_time;
    private String user_job;

    /** Selection state of list screens, never stored. */
    @Transient
    private boolean isCheck;

    public User() {
    }

    /**
     * Takes every stored column but isCheck, which starts false; pass id null for a new row.
     */
    public User(Long id, int user_id, String user_uid, String user_name, String user_name_pinyin, String user_login_name,
                int dept_id, String dept_path, String role, String main_role_id, String auxiliary_role_id, String is_fu_zhu,
                int user_sex, String user_telephone, String user_phone, String user_email, String user_qq, String user_avatar,
                String user_avatar_time, String user_job) {
        this.id = id;
        this.user_id = user_id;
        this.user_uid = user_uid;
        this.user_name = user_name;
        this.user_name_pinyin = user_name_pinyin;
        this.user_login_name = user_login_name;
        this.dept_id = dept_id;
        this.dept_path = dept_path;
        this.role = role;
        this.main_role_id = main_role_id;
        this.auxiliary_role_id = auxiliary_role_id;
        this.is_fu_zhu = is_fu_zhu;
        this.user_sex = user_sex;
        this.user_telephone = user_telephone;
        this.user_phone = user_phone;
        this.user_email = user_email;
        this.user_qq = user_qq;
        this.user_avatar = user_avatar;
        this.user_avatar_time = user_avatar_time;
        this.user_job = user_job;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getUser_id() { return user_id; }
    public void setUser_id(int user_id) { this.user_id = user_id; }
    public String getUser_uid() { return user_uid; }
    public void setUser_uid(String user_uid) { this.user_uid = user_uid; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getUser_name_pinyin() { return user_name_pinyin; }
    public void setUser_name_pinyin(String user_name_pinyin) { this.user_name_pinyin = user_name_pinyin; }
    public String getUser_login_name() { return user_login_name; }
    public void setUser_login_name(String user_login_name) { this.user_login_name = user_login_name; }
    public int getDept_id() { return dept_id; }
    public void setDept_id(int dept_id) { this.dept_id = dept_id; }
    public String getDept_path() { return dept_path; }
    public void setDept_path(String dept_path) { this.dept_path = dept_path; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getMain_role_id() { return main_role_id; }
    public void setMain_role_id(String main_role_id) { this.main_role_id = main_role_id; }
    public String getAuxiliary_role_id() { return auxiliary_role_id; }
    public void setAuxiliary_role_id(String auxiliary_role_id) { this.auxiliary_role_id = auxiliary_role_id; }
    public String getIs_fu_zhu() { return is_fu_zhu; }
    public void setIs_fu_zhu(String is_fu_zhu) { this.is_fu_zhu = is_fu_zhu; }
    public int getUser_sex() { return user_sex; }
    public void setUser_sex(int user_sex) { this.user_sex = user_sex; }
    public String getUser_telephone() { return user_telephone; }
    public void setUser_telephone(String user_telephone) { this.user_telephone = user_telephone; }
    public String getUser_phone() { return user_phone; }
    public void setUser_phone(String user_phone) { this.user_phone = user_phone; }
    public String getUser_email() { return user_email; }
    public void setUser_email(String user_email) { this.user_email = user_email; }
    public String getUser_qq() { return user_qq; }
    public void setUser_qq(String user_qq) { this.user_qq = user_qq; }
    public String getUser_avatar() { return user_avatar; }
    public void setUser_avatar(String user_avatar) { this.user_avatar = user_avatar; }
    public String getUser_avatar_time() { return user_avatar_time; }
    public void setUser_avatar_time(String user_avatar_time) { this.user_avatar_time = user_avatar_time; }
    public String getUser_job() { return user_job; }
    public void setUser_job(String user_job) { this.user_job = user_job; }
    /**
     * Kotlin reads this pair as the property isCheck. The flag lives only in memory, so a user
     * loaded again starts unchecked.
     */
    public boolean isCheck() { return isCheck; }
    public void setCheck(boolean check) { isCheck = check; }
}
