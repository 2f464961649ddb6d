/*
 * greenDAO entity: id is the local row key, while company_id is the organisation's own id and is
 * kept apart from that key.
 */
package com.td.ispirit2019.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** The organisation itself (table COMPANY, one row): the root of the department tree. */
@Entity
public class Company {
    @Id(autoincrement = true)
    private Long id;
    private int company_id;
    private String company_name;

    public Company() {
    }

    /**
     * Takes all stored columns; a null id lets the database assign the key on insert.
     */
    public Company(Long id, int company_id, String company_name) {
        this.id = id;
        this.company_id = company_id;
        this.company_name = company_name;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getCompany_id() { return company_id; }
    public void setCompany_id(int company_id) { this.company_id = company_id; }
    public String getCompany_name() { return company_name; }
    public void setCompany_name(String company_name) { this.company_name = company_name; }
}
