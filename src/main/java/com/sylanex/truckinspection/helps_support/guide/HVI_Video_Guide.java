/*
 * Holds one video guide entry as Gson maps it from JSON; its fields are private with no accessors,
 * so only reflection such as Gson's reads or writes them.
 */
package com.sylanex.truckinspection.helps_support.guide;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Video_Guide {

    public HVI_Video_Guide() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String title;

    @SerializedName("language")
    private String language;

    @SerializedName("url")
    private String url;

    @SerializedName("image")
    private String image;

    @SerializedName("sort_order")
    private String sort_order;
}
