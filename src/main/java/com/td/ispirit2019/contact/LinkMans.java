/*
 * Flat holder for one contact's detail record, with a string field, getter and setter per
 * attribute and a fixed Chinese label getter for each. getLinkMansExtList pairs every label with
 * its value into LinkMansExt entries, and LinkMansAdapter renders those as label/value rows in a
 * RecyclerView. No value is checked, so a null or empty value reaches its row unchanged.
 */
package com.td.ispirit2019.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor fills the fields, so an instance starts with all 22 values null until the setters
 * are called.
 */
public class LinkMans {
	private String group_name;//组名
	private String psn_name;
	private String sex;
	/**
	 * Shown under the label 详细部门:, while dept_name below is shown under 部门:, and both appear as
	 * separate detail rows.
	 */
	private String dept_long_name;
	private String dept_name;
	private String notes;//备注
	private String ministration;//职位
	private String birthday;//生日
	private String tel_no_dept;//工作电话
	private String fax_no_dept;//工作传真
	private String tel_no_home;//家庭电话
	private String mobil_no;//手机号
	private String nick_name;//昵称
	private String oicq_no;//qq
	private String icq_no;//msn号码
	private String email;
	private String mate;//配偶
	private String child;//子女
	private String add_dept;//单位地址
	private String post_no_dept;//单位邮编
	/**
	 * Paired with the label 家庭住址: in getLinkMansExtList.
	 */
	private String add_home;
	/**
	 * Paired with the label 家庭邮编:, which is the last of the detail rows.
	 */
	private String post_no_home;

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getPsn_name() {
		return psn_name;
	}

	public void setPsn_name(String psn_name) {
		this.psn_name = psn_name;
	}

	/**
	 * Stored as a free-form string; the code maps no codes to text and shows whatever value was
	 * set.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDept_long_name() {
		return dept_long_name;
	}

	public void setDept_long_name(String dept_long_name) {
		this.dept_long_name = dept_long_name;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getMinistration() {
		return ministration;
	}

	public void setMinistration(String ministration) {
		this.ministration = ministration;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTel_no_dept() {
		return tel_no_dept;
	}

	public void setTel_no_dept(String tel_no_dept) {
		this.tel_no_dept = tel_no_dept;
	}

	public String getFax_no_dept() {
		return fax_no_dept;
	}

	public void setFax_no_dept(String fax_no_dept) {
		this.fax_no_dept = fax_no_dept;
	}

	public String getTel_no_home() {
		return tel_no_home;
	}

	public void setTel_no_home(String tel_no_home) {
		this.tel_no_home = tel_no_home;
	}

	public String getMobil_no() {
		return mobil_no;
	}

	public void setMobil_no(String mobil_no) {
		this.mobil_no = mobil_no;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getOicq_no() {
		return oicq_no;
	}

	public void setOicq_no(String oicq_no) {
		this.oicq_no = oicq_no;
	}

	public String getIcq_no() {
		return icq_no;
	}

	public void setIcq_no(String icq_no) {
		this.icq_no = icq_no;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMate() {
		return mate;
	}

	public void setMate(String mate) {
		this.mate = mate;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public String getAdd_dept() {
		return add_dept;
	}

	public void setAdd_dept(String add_dept) {
		this.add_dept = add_dept;
	}

	public String getPost_no_dept() {
		return post_no_dept;
	}

	public void setPost_no_dept(String post_no_dept) {
		this.post_no_dept = post_no_dept;
	}

	public String getAdd_home() {
		return add_home;
	}

	public void setAdd_home(String add_home) {
		this.add_home = add_home;
	}

	public String getPost_no_home() {
		return post_no_home;
	}

	public void setPost_no_home(String post_no_home) {
		this.post_no_home = post_no_home;
	}

	/**
	 * Builds a new list on each call with one LinkMansExt per field, 22 in all, in the order the
	 * fields are declared, from group name to home postcode. That order is the row order the
	 * adapter shows. Entries are added even when the value is null or empty, so a caller that
	 * wants to hide blank rows must filter the result.
	 */
	public List<LinkMansExt> getLinkMansExtList(){
		List<LinkMansExt> exts = new ArrayList<>();
		exts.add(new LinkMansExt(getGroup_name_key(),getGroup_name()));
		exts.add(new LinkMansExt(getPsn_name_key(),getPsn_name()));
		exts.add(new LinkMansExt(getSex_key(),getSex()));
		exts.add(new LinkMansExt(getDept_long_name_key(),getDept_long_name()));
		exts.add(new LinkMansExt(getDept_name_key(),getDept_name()));
		exts.add(new LinkMansExt(getNotes_key(),getNotes()));
		exts.add(new LinkMansExt(getMinistration_key(),getMinistration()));
		exts.add(new LinkMansExt(getBirthday_key(),getBirthday()));
		exts.add(new LinkMansExt(getTel_no_dept_key(),getTel_no_dept()));
		exts.add(new LinkMansExt(getFax_no_dept_key(),getFax_no_dept()));
		exts.add(new LinkMansExt(getTel_no_home_key(),getTel_no_home()));
		exts.add(new LinkMansExt(getMobil_no_key(),getMobil_no()));
		exts.add(new LinkMansExt(getNick_name_key(),getNick_name()));
		exts.add(new LinkMansExt(getOicq_no_key(),getOicq_no()));
		exts.add(new LinkMansExt(getIcq_no_key(),getIcq_no()));
		exts.add(new LinkMansExt(getEmail_key(),getEmail()));
		exts.add(new LinkMansExt(getMate_key(),getMate()));
		exts.add(new LinkMansExt(getChild_key(),getChild()));
		exts.add(new LinkMansExt(getAdd_dept_key(),getAdd_dept()));
		exts.add(new LinkMansExt(getPost_no_dept_key(),getPost_no_dept()));
		exts.add(new LinkMansExt(getAdd_home_key(),getAdd_home()));
		exts.add(new LinkMansExt(getPost_no_home_key(),getPost_no_home()));
		// The caller gets a fresh ArrayList, so adding or removing entries does not touch this
		// object's fields.
		return exts;
	}

	/**
	 * Each *_key getter returns a constant label ending in a colon, used as the key of the
	 * matching LinkMansExt. Changing a label changes only the displayed text, not which value it
	 * is paired with.
	 */
	public String getGroup_name_key(){
		return "联系人分组:";
	}
	public String getPsn_name_key(){
		return "联系人姓名:";
	}
	public String getSex_key(){
		return "性别:";
	}
	public String getDept_long_name_key(){
		return "详细部门:";
	}
	public String getDept_name_key(){
		return "部门:";
	}
	public String getNotes_key(){
		return "备注:";
	}
	public String getMinistration_key(){
		return "职位:";
	}
	public String getBirthday_key(){
		return "生日:";
	}
	public String getTel_no_dept_key(){
		return "工作电话:";
	}
	public String getFax_no_dept_key(){
		return "工作传真:";
	}
	public String getTel_no_home_key(){
		return "家庭电话:";
	}
	public String getMobil_no_key(){
		return "手机号:";
	}
	public String getNick_name_key(){
		return "昵称:";
	}
	/**
	 * The labels QQ: and MSN号码: go with the oicq_no and icq_no fields respectively.
	 */
	public String getOicq_no_key(){
		return "QQ:";
	}
	public String getIcq_no_key(){
		return "MSN号码:";
	}
	public String getEmail_key(){
		return "邮箱:";
	}
	public String getMate_key(){
		return "配偶:";
	}
	public String getChild_key(){
		return "子女:";
	}
	public String getAdd_dept_key(){
		return "单位地址:";
	}
	public String getPost_no_dept_key(){
		return "单位邮编:";
	}
	public String getAdd_home_key(){
		return "家庭住址:";
	}
	public String getPost_no_home_key(){
		return "家庭邮编:";
	}
}
