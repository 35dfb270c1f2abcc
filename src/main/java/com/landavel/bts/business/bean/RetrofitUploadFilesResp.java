/*
 * Holds a result code and a files string, both private with no accessors in this class.
 */
package com.landavel.bts.business.bean;

public class RetrofitUploadFilesResp {
    private int rc;
    private String files;
}
