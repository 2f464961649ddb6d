/*
 * Holds one chat group's record as plain fields with getters and setters and no logic of its own.
 * An instance is filled either in one step through the full constructor or field by field through
 * the setters after the empty constructor. Nothing checks or links the values, so whatever a
 * caller stores is returned unchanged.
 */
package com.td.ispirit2019.model;

public class Group {
    private Long id;
    private String group_username;
    private String group_name;
    private String forbidden_all;
    private int group_id;
    private String group_creator;
    private String remark;
    private String group_uid;
    private int group_num;
    private String group_subject;
    private String type;
    /**
     * Starts as an empty string, so an object built with the empty constructor returns "" here
     * rather than null. The full constructor overwrites it with its argument, which may be null.
     */
    private String groupAvatar = "";
    /**
     * Neither constructor sets this, so it stays null until setGroupDisableUser is called.
     */
    private String groupDisableUser;
    private String group_name_pinyin; //群名称拼音;

    public Group() {

    }

    /**
     * Takes every field except groupDisableUser. group_name_pinyin comes before groupAvatar in
     * this parameter list, the reverse of their declaration order, so swapping those two string
     * arguments would still compile and put each value in the wrong field. group_id and group_num
     * are primitives, while id is a Long and may be passed as null.
     */
    public Group(Long id, String group_username, String group_name, String forbidden_all, int group_id, String group_creator, String remark, String group_uid, int group_num, String group_subject, String type, String group_name_pinyin, String groupAvatar) {
        this.id = id;
        this.group_username = group_username;
        this.group_name = group_name;
        this.forbidden_all = forbidden_all;
        this.group_id = group_id;
        this.group_creator = group_creator;
        this.remark = remark;
        this.group_uid = group_uid;
        this.group_num = group_num;
        this.group_subject = group_subject;
        this.type = type;
        this.group_name_pinyin = group_name_pinyin;
        this.groupAvatar = groupAvatar;
    }

    public String getGroupDisableUser() {
        return groupDisableUser;
    }

    public void setGroupDisableUser(String groupDisableUser) {
        this.groupDisableUser = groupDisableUser;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroup_name_pinyin() {
        return group_name_pinyin;
    }

    public void setGroup_name_pinyin(String group_name_pinyin) {

        this.group_name_pinyin = group_name_pinyin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroup_username() {
        return group_username;
    }

    public void setGroup_username(String group_username) {
        this.group_username = group_username;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getForbidden_all() {
        return forbidden_all;
    }

    public void setForbidden_all(String forbidden_all) {
        this.forbidden_all = forbidden_all;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroup_creator() {
        return group_creator;
    }

    public void setGroup_creator(String group_creator) {
        this.group_creator = group_creator;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGroup_uid() {
        return group_uid;
    }

    public void setGroup_uid(String group_uid) {
        this.group_uid = group_uid;
    }

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public String getGroup_subject() {
        return group_subject;
    }

    public void setGroup_subject(String group_subject) {
        this.group_subject = group_subject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
