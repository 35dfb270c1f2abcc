/*
 * Plain holder for a department's numeric id and display name.
 */
package com.landavel.bts.ui.adapter;

public class Depart {
    public long id;
    public String name;
}
