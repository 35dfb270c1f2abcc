/*
 * Declares no fields and extends no other class.
 */
package com.landavel.bts.business.jasondata;

public class ComplainAdd {
}
