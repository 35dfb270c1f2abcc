// Stand-in for the Baidu map SDK: something drawn on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
