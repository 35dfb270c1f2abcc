// Stand-in for the Baidu location SDK: a place near a position fix.
package com.baidu.location;

public class Poi {
    public String name;
}
