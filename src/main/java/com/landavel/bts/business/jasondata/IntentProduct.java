/*
 * Holds product types, reusing ProductBigType.ProductType, and products; neither list is
 * pre-initialised.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.Product;

import java.util.ArrayList;

public class IntentProduct extends BaseGet {
    public ArrayList<ProductBigType.ProductType> producttypes;
    public ArrayList<Product> products;
}
