package com.sylanex.truckinspection.util;

import java.util.TimeZone;

/**
 * Gives the device time zone id, e.g. "Europe/Berlin".
 */
public class TimeZoneExample {

    public String getUserTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
