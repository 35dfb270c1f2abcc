/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.landavel.bts.business.jasondata;

public class EmployeeRole {
}
