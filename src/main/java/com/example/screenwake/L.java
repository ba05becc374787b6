/*
 * Static logging helpers that forward to android.util.Log only while the shared isDebug flag is
 * true. The one-argument methods log under the fixed TAG, and the two-argument overloads use the
 * caller's tag. The private constructor throws, so the class cannot be instantiated.
 */
package com.example.screenwake;

import android.util.Log;

public class L {
	
	/**
	 * Public and mutable, so any caller can switch all of these methods on or off at runtime.
	 * UzScreenWake.jsmethod_demo sets it to true.
	 */
	public static boolean isDebug = true;
	private static final String TAG = "LOG"; // 固定tag，需要过滤tag，一般搜索关键字LOG就行


	/** 私有化无参构造方法，避免调用方实例化 */
	private L() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 记录信息内容
	 * 
	 * @param msg 信息
	 */
	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 记录调试内容
	 * 
	 * @param msg 调试信息
	 */
	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 记录错误内容
	 * 
	 * @param msg 错误信息
	 */
	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 记录详细信息内容
	 * 
	 * @param msg 详细信息
	 */
	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, msg);
		}
	}
	
	public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }
}
