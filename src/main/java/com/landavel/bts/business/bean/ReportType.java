/*
 * Describes one report entry: its name, id, normal and gray icon resources, the activity class to
 * open and a message count. The five-argument constructor leaves messageCount at 0, and the
 * six-argument one sets it.
 */
package com.landavel.bts.business.bean;

public class ReportType {
    public String name;
    public int id;
    public int icRes;
    public int icResGray;
    public Class activityClass;
    public int messageCount;

    public ReportType(String name, int id, int icRes, int icResGray, Class activityClass) {
        this.name = name;
        this.id = id;
        this.icRes = icRes;
        this.icResGray = icResGray;
        this.activityClass = activityClass;
    }

    public ReportType(String name, int id, int icRes, int icResGray, Class activityClass, int messageCount) {
        this.name = name;
        this.id = id;
        this.icRes = icRes;
        this.icResGray = icResGray;
        this.activityClass = activityClass;
        this.messageCount = messageCount;
    }
}
