/*
 * Mutable holder for a track type's name, code and selection flag, which starts unselected.
 */
package com.landavel.bts.ui.adapter;

public  class TrackType{
    public String name;
    public String code;
    public boolean selected = false;
}
