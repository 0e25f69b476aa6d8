package com.lorradex.callfromsanta.utils;

/**
 * Keys shared by the preferences and the intent extras of the call.
 */
public class GenericPreferencesNames {
    public static final String picture = "picture";
    public static final String phone = "phone";
    public static final String time = "time";
}
