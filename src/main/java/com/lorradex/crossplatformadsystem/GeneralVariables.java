/*
 * Holds the file names for the promotion download: the local names under which the text file and
 * the four images are saved, and helpers that build remote URLs by putting REMOTE_PREFIX in front
 * of a file name, which must already carry its extension.
 */
package com.lorradex.crossplatformadsystem;

public class GeneralVariables {

    public static final String LOCAL_TEXTFILE_NAME = "promotion.txt";
    public static final String LOCAL_SPLASHIMAGE_NAME = "inter.jpg";
    public static final String LOCAL_ICON_ONE_NAME = "icon1.png";
    public static final String LOCAL_ICON_TWO_NAME = "icon2.png";
    public static final String LOCAL_ICON_THREE_NAME = "icon3.png";


    public static final String REMOTE_TEXTFILE_NAME = "promotion.txt";
    public static final String REMOTE_PREFIX = "http://ads.example/";

    public static String getTextFileNameFull() {
        return REMOTE_PREFIX + REMOTE_TEXTFILE_NAME;
    }

    public static String getRemoteFileFromName(String fileName) {
        return REMOTE_PREFIX + fileName;
    }
}
