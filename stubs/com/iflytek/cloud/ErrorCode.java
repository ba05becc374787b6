// Stand-in for the offline speech SDK (no offline speech engine can be had here).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_INVALID_PARAM = 20012;
    public static final int ERROR_NO_MATCH = 20005;
    public static final int ERROR_INVALID_GRAMMAR = 23108;
    public static final int ERROR_INVALID_RESOURCE = 23305;
}
