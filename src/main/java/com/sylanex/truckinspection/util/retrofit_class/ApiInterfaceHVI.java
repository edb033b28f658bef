package com.sylanex.truckinspection.util.retrofit_class;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Form posts to the HVImv02 web service.
 */
public interface ApiInterfaceHVI {

    /** Takes fuel_qty out of the bunker's fuel level. */
    @FormUrlEncoded
    @POST("update_fuel_bunker")
    Call<String> setUpdateFuelBunker(@Field("id") String bunkerId, @Field("master_email") String masterEmail, @Field("fuel_qty") String fuelQty);
}
