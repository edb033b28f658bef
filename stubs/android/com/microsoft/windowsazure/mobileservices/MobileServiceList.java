// Stand-in for the Azure Mobile Apps result list.
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;

public class MobileServiceList<E> extends ArrayList<E> {
    public int getTotalCount() {
        return size();
    }
}
