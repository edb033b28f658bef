// Stand-in for the Azure Mobile Apps column types of the local store.
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

public enum ColumnDataType {
    String, Integer
}
