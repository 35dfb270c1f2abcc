/*
 * Declares no fields and, unlike the other send classes, extends nothing.
 */
package com.landavel.bts.business.jasondata;

public class CommonUploadmultifileSend {
}
