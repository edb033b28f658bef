package com.sylanex.truckinspection.database;

import android.content.Context;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;

/**
 * Gives each DB wrapper its own client of the sync backend, so that each wrapper initialises its
 * own local store.
 */
public class AzureClient {
    private Context context;

    public AzureClient(Context context) {
        this.context = context;
    }

    public MobileServiceClient getAzureClient() throws MalformedURLException {
        return new MobileServiceClient("https://sync-api.example", context);
    }
}
