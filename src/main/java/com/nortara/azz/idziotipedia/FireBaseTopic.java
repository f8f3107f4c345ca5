/*
 * Holds a topic in the flat form the database stores: the Topic constructor copies a Topic's
 * fields, and the empty constructor with the getters lets the database client build and read
 * instances.
 */
package com.nortara.azz.idziotipedia;

// The form in which a topic is stored in the database
public class FireBaseTopic {
    String name;
    String birth;
    String type;
    String description;
    String id;
    double picPath;
    String password;
    boolean editable;

    public FireBaseTopic() {
    }

    /**
     * Calls toString on name, birth-to-death, type and description, so those four getters of t
     * must not return null; id, picPath, password and editable are copied as they are.
     */
    public FireBaseTopic(Topic t) {
        this.name = t.getName().toString();
        this.birth = t.getBirthtodeath().toString();
        this.type = t.getType().toString();
        this.description = t.getDescription().toString();
        this.id = t.getId();
        this.picPath = t.getPicPath();
        this.password = t.getPassword();
        this.editable = t.isEditable();
    }

    public String getName() {
        return name;
    }

    public String getBirth() {
        return birth;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public double getPicPath() {
        return picPath;
    }

    public String getPassword() {
        return password;
    }

    public boolean isEditable() {
        return editable;
    }
}
