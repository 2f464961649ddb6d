package com.td.ispirit2019.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A role of the OA (table ROLE), with the server's field names: USER_PRIV is the role id that
 * users carry as main_role_id / auxiliary_role_id, PRIV_DEPT_ID the department the role belongs
 * to (0 for a global role). The fields are public so that Kotlin reads them by these names.
 */
@Entity
public class Role {
    @Id(autoincrement = true)
    private Long id;
    public int USER_PRIV;
    public String PRIV_NAME;
    public int PRIV_DEPT_ID;

    public Role() {
    }

    public Role(Long id, int USER_PRIV, String PRIV_NAME, int PRIV_DEPT_ID) {
        this.id = id;
        this.USER_PRIV = USER_PRIV;
        this.PRIV_NAME = PRIV_NAME;
        this.PRIV_DEPT_ID = PRIV_DEPT_ID;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getUSER_PRIV() { return USER_PRIV; }
    public void setUSER_PRIV(int USER_PRIV) { this.USER_PRIV = USER_PRIV; }
    public String getPRIV_NAME() { return PRIV_NAME; }
    public void setPRIV_NAME(String PRIV_NAME) { this.PRIV_NAME = PRIV_NAME; }
    public int getPRIV_DEPT_ID() { return PRIV_DEPT_ID; }
    public void setPRIV_DEPT_ID(int PRIV_DEPT_ID) { this.PRIV_DEPT_ID = PRIV_DEPT_ID; }
}
