package com.landavel.bts.business.interfaces;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit 接口文件
 */
public interface RetrofitApi {
    /**
     * 上传文件
     *
     * @param file      文件
     * @param fileNames 文件名
     */
    @Multipart
    @POST("/common/uploadmutifile")
    Call<ResponseBody> uploadFiles(@Part("file") ArrayList<MultipartBody.Part> file, @Part("fileNames") ArrayList<String> fileNames);


}
