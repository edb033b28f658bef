// Stand-in for the Azure Mobile Apps query factory.
package com.microsoft.windowsazure.mobileservices.table.query;

public class QueryOperations {
    public static Query field(String name) {
        return new Query().field(name);
    }

    public static Query endsWith(String name, String end) {
        return new Query().field(name).term("endswith", end);
    }
}
