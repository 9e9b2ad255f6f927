/*
 * Holds one event type as public strings: id, name, branch id, a count and an operation type, each
 * with a setter, while only id and name have getters; being Serializable, it can serve as an
 * Intent or Bundle extra.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class EventTypeBean implements Serializable {

    public String ID;
    public String Name;
    public String SBranchID;
    public String Count;
    public String OpType;

    public String getName() {
        return Name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSBranchID(String sBranchID) {
        SBranchID = sBranchID;
    }

    public void setCount(String count) {
        Count = count;
    }

    public void setOpType(String opType) {
        OpType = opType;
    }
}
