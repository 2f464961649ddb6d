package com.td.ispirit2019.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A department (table DEPT). parent_id 0 marks a top-level department (the company is dept 0);
 * dept_path lists the ids from the top down to this one, e.g. "-1-5-".
 */
@Entity
public class Dept {
    @Id(autoincrement = true)
    private Long id;
    private int dept_id;
    private String dept_name;
    private String dept_name_pinyin;
    private int parent_id;
    private String dept_path;

    /** Selection state and indent level of the department picker, never stored. */
    @Transient
    private boolean isCheck;
    @Transient
    private int isLevel;

    public Dept() {
    }

    public Dept(Long id, int dept_id, String dept_name, String dept_name_pinyin, int parent_id, String dept_path) {
        this.id = id;
        this.dept_id = dept_id;
        this.dept_name = dept_name;
        this.dept_name_pinyin = dept_name_pinyin;
        this.parent_id = parent_id;
        this.dept_path = dept_path;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getDept_id() { return dept_id; }
    public void setDept_id(int dept_id) { this.dept_id = dept_id; }
    public String getDept_name() { return dept_name; }
    public void setDept_name(String dept_name) { this.dept_name = dept_name; }
    public String getDept_name_pinyin() { return dept_name_pinyin; }
    public void setDept_name_pinyin(String dept_name_pinyin) { this.dept_name_pinyin = dept_name_pinyin; }
    public int getParent_id() { return parent_id; }
    public void setParent_id(int parent_id) { this.parent_id = parent_id; }
    public String getDept_path() { return dept_path; }
    public void setDept_path(String dept_path) { this.dept_path = dept_path; }
    public boolean isCheck() { return isCheck; }
    public void setCheck(boolean check) { isCheck = check; }
    /** Kotlin reads this as both {@code level} and {@code isLevel}. */
    public int getLevel() { return isLevel; }
    public void setLevel(int level) { isLevel = level; }
    public int getIsLevel() { return isLevel; }
    public void setIsLevel(int isLevel) { this.isLevel = isLevel; }
}
