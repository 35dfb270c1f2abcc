package com.landavel.bts.business.jasondata;

/**
 * Request for the upload parameters of one item id.
 */
public class AppUploadParamSend extends JsondataSend{
//    0	<params>	参数
//
//    1	    <userId></userId>
//
//    2	    <id></id>	项目名称ID(2001 ，2003，2004)

//    参数说明:
//
//    id=2001  SystemFile VideoFile VoiceFile watermark

    public String userId;
    public int id;
}
