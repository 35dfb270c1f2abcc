/*
 * Plain mutable holder with public fields and no behavior.
 */
package com.landavel.bts.business.util;

/**
 * 首页功能入口：名称、图标和未读数
 */
public class DDZProgram {
    public String programName;
    public int programImageSource;
    public int messageSum;
}
