/*
 * Response type extending BaseGet holding a list of barcode strings, empty at construction.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class StorageScanGetBarcodestList extends BaseGet{
	public ArrayList<String> barcodes = new ArrayList<String>();
}
