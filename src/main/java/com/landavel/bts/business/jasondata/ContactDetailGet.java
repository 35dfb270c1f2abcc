/*
 * Response holding one contact, typed as ContactGetlist.Contact, so changes to that class change
 * this response too.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ContactDetailGet extends BaseGet {
    public ContactGetlist.Contact contact;
}
