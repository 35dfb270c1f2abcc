/*
 * Describes a folder tree: folders and files sit at the root, and each Folder again holds its own
 * folders and files, so the tree can nest to any depth.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerFolderListGet extends BaseGet{

    public static class Folder
    {
        public long id;
        public  long size;
        public String name;
        public long createTime;

        /**
         * fileSize is an int kept apart from the long size; nothing in this class ties it to the
         * length of filesList.
         */
        public int fileSize;

        /**
         * Neither list has an initializer, so code walking the tree must handle null at every
         * level.
         */
        public ArrayList<Folder> folders;  // 子目录
        public ArrayList<File> filesList;  // 文件


    }

    public static class File
    {
        public long id;
        public String name;
        public long addTime;
        public long size; //文件大小
        public String ext;// 扩展名
        public String url;
        public String smallurl;
        public int src;
        /**
         * isFolder lets a File entry mark itself as a folder, independent of the Folder type.
         */
        public boolean isFolder;
    }

    public ArrayList<Folder> folders;  // 文件夹
    public ArrayList<File> filesList;  // 文件


}
