// Stand-in for Zoho SalesIQ's ZohoSalesIQ (the chat service is not rebuilt: calls are accepted only).
package com.zoho.salesiqembed;

import com.zoho.livechat.android.exception.InvalidVisitorIDException;

public class ZohoSalesIQ {
    public static void registerVisitor(String visitorId) throws InvalidVisitorIDException {}

    public static class Visitor {
        public static void setEmail(String email) {}

        public static void setName(String name) {}

        public static void setContactNumber(String number) {}

        public static void addInfo(String key, String value) {}
    }
}
