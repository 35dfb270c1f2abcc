/*
 * Models one filter category with a list of subclass options and the index of the chosen one; it
 * is Serializable, so SubClass must be too. The getters read the option at selectPosition. The
 * addSubclass overloads append options and return this so that calls can be chained.
 */
package com.landavel.bts.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ScreenBean implements Serializable {
    public String categoryName;
    public long categoryId;
    public int selectPosition;
    public ArrayList<SubClass> subclass = new ArrayList<>();

    /**
     * Returns 0 when the list is null or selectPosition is at or past its end; for example,
     * position 3 with three options gives 0.
     */
    public long getSelectId() {
        if (subclass != null && subclass.size() > selectPosition) {
            return subclass.get(selectPosition).id;
        }
        return 0;
    }

    /**
     * Uses the same bounds check as getSelectId, but yields an empty string when no option is at
     * selectPosition.
     */
    public String getSelectCode() {
        if (subclass != null && subclass.size() > selectPosition) {
            return subclass.get(selectPosition).code;
        }
        return "";
    }

    public ScreenBean addSubclass(String name) {
        // Recreates the list if setSubclass had set it to null.
        if (subclass == null) {
            subclass = new ArrayList<>();
        }
        SubClass subClass = new SubClass();
        subClass.name = name;
        subclass.add(subClass);
        return this;
    }

    public ScreenBean addSubclass(String name, int id) {
        if (subclass == null) {
            subclass = new ArrayList<>();
        }
        SubClass subClass = new SubClass();
        subClass.name = name;
        // The int id widens to the long field.
        subClass.id = id;
        subclass.add(subClass);
        return this;
    }

    public ScreenBean addSubclass(String name, String code) {
        if (subclass == null) {
            subclass = new ArrayList<>();
        }
        SubClass subClass = new SubClass();
        subClass.name = name;
        subClass.code = code;
        subclass.add(subClass);
        return this;
    }


    public void setSubclass(ArrayList<SubClass> subclass) {
        this.subclass = subclass;
    }

    public static class SubClass implements Serializable {
        public long id;
        public String name;
        public String code;
    }
}
