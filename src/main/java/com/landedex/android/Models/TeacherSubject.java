/*
 * Holds a subject as an id and a name, both strings; SectionSubjectBean extends it with no fields
 * of its own.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class TeacherSubject implements Serializable {

    public String ID;
    public String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public void setID(String id) {
        ID = id;
    }

    public void setName(String name) {
        Name = name;
    }
}
