// Stand-in for Microsoft Clarity (the analytics service is not rebuilt: calls are accepted only).
package com.microsoft.clarity;

public class Clarity {
    public static void setCustomTag(String key, String value) {}

    public static void setCustomUserId(String userId) {}
}
