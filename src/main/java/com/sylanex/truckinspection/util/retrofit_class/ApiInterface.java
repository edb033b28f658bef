package com.sylanex.truckinspection.util.retrofit_class;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * File uploads. Each posts the file ("pdf") with a folder and a file name; the server keeps it at
 * the posted path + folder/name.ext, the URL the callers build.
 */
public interface ApiInterface {

    @Multipart
    @POST("upload/fuel/")
    Call<String> fuelRecieptupload(@Part MultipartBody.Part file, @Part("folder") RequestBody folderName, @Part("name") RequestBody fileName);

    @Multipart
    @POST("upload/incident/")
    Call<String> incidentPDFupload(@Part MultipartBody.Part file, @Part("folder") RequestBody emailFolder, @Part("name") RequestBody fileName);

    @Multipart
    @POST("https://inspection-service.example/upload/report/")
    Call<String> inspectionPDFupload(@Part MultipartBody.Part file, @Part("folder") RequestBody email, @Part("name") RequestBody timeStamp);
}
