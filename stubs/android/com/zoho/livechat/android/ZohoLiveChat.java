// Stand-in for Zoho SalesIQ's ZohoLiveChat (the chat service is not rebuilt: calls are accepted only).
package com.zoho.livechat.android;

public class ZohoLiveChat {
    public static class Chat {
        public static void show() {}
    }

    public static class Conversation {
        public static void setVisibility(boolean visible) {}
    }
}
