// Stand-in for the offline speech SDK (no offline speech engine can be had here).
package com.iflytek.cloud.util;

import android.content.Context;

import java.io.File;

public class ResourceUtil {
    public static final String TTS_RES_PATH = "tts_res_path";
    public static final String ASR_RES_PATH = "asr_res_path";
    public static final String GRM_BUILD_PATH = "grm_build_path";

    private static final String PATH_MARK = "path:";

    public enum RESOURCE_TYPE {
        path
    }

    /** Marks a file path as an engine resource. */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return PATH_MARK + path;
    }

    /** Whether every resource in a ";"-separated list is a marked path to a file that exists. */
    public static boolean resourcesExist(String resources) {
        if (resources == null || resources.isEmpty()) {
            return false;
        }
        for (String resource : resources.split(";")) {
            if (!resource.startsWith(PATH_MARK) || !new File(resource.substring(PATH_MARK.length())).isFile()) {
                return false;
            }
        }
        return true;
    }
}
