// Stand-in for the Azure Mobile Apps sort order.
package com.microsoft.windowsazure.mobileservices.table.query;

public enum QueryOrder {
    Ascending, Descending
}
