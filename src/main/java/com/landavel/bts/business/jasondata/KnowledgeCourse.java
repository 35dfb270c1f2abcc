/*
 * One knowledge item: text metadata plus a nested File that describes its attachment.
 */
package com.landavel.bts.business.jasondata;

public class KnowledgeCourse {
    //未读阅读人数
    public int num;
    /**
     * 说明.
     */
    public String remark;

    public String userName;
    /**
     * 创建时间.
     */
    public long time;

    public String title;

    /**
     * Created up front so code can set file fields on a new instance without a null check.
     */
    public KnowledgeCourse.File file = new File();

    public static class File {

        public String url;

        public String name;

        public String ext;

        public long size;


        public String smallurl;

        public long id;

        public int src;
    }
}
