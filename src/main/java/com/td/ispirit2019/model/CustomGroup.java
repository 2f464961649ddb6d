package com.td.ispirit2019.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A custom user group (table CUSTOM_GROUP): type "my" for the user's own groups, "public" for the
 * shared ones. users is the comma list of member user ids, e.g. "3,5,9,".
 */
@Entity
public class CustomGroup {
    @Id(autoincrement = true)
    private Long id;
    private String group_id;
    private String name;
    private String users;
    private String type;

    public CustomGroup() {
    }

    public CustomGroup(Long id, String group_id, String name, String users, String type) {
        this.id = id;
        this.group_id = group_id;
        this.name = name;
        this.users = users;
        this.type = type;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getGroup_id() { return group_id; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUsers() { return users; }
    public void setUsers(String users) { this.users = users; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
