package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Upload limits for one item, with name as the item name and paramValue as its settings.
 */
public class AppUploadParamGet extends BaseGet {
//    <SystemFile></SystemFile>	系统文件夹  回参数0可传2011、2012、2013 1限制不可传2011、2012、2013
//
//    <SystemAlbum></SystemAlbum>	系统相册      同上
//
//    <VideoFile></VideoFile>	系统视频  同上

//    <name>水印</name>   表示项目名称
//
//    <paramValue>水印多少字</paramValue>   表示项目名称的水印内容
//    <VoiceFile></VoiceFile>	系统声音


    public String name;

    public ParamValue paramValue;

    /**
     * The flags follow the rule below: 0 means the item may upload, 1 means it is restricted.
     */
    public static class ParamValue{
        public int systemFile;
        public int systemAlbum;
        public int videoFile;
        public int voiceFile;
        public String watermark;
        public int photograph;//拍照  0可传2011、2012、2013 1限制不可传2011、2012、2013
        public int projectAlbum;// 项目相册 同上

    }
}
