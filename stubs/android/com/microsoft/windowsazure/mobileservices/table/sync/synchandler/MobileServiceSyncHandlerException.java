// Stand-in for the Azure Mobile Apps sync handler error.
package com.microsoft.windowsazure.mobileservices.table.sync.synchandler;

public class MobileServiceSyncHandlerException extends Exception {
    public MobileServiceSyncHandlerException(Throwable cause) {
        super(cause);
    }
}
