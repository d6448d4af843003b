/*
 * Logs at four levels by joining the arguments, with no separator, into one message. A Throwable
 * in the last place adds its stack trace on a new line in place of its toString.
 */
package com.ixtavio.cmn.an.log;

import android.util.Log;

/**
 * 日志工具: 参数依次拼接, 末尾的 Throwable 打印堆栈.
 */
public class Logger {

    public static void debug(String tag, Object... args) {
        Log.d(tag, format(args));
    }

    public static void info(String tag, Object... args) {
        Log.i(tag, format(args));
    }

    public static void warn(String tag, Object... args) {
        Log.w(tag, format(args));
    }

    public static void error(String tag, Object... args) {
        Log.e(tag, format(args));
    }

    private static String format(Object... args) {
        StringBuilder builder = new StringBuilder();
        // A null varargs array logs an empty message.
        if (args == null) {
            return builder.toString();
        }
        int last = args.length - 1;
        for (int i = 0; i <= last; i++) {
            // Only the last argument gets the stack trace; a Throwable anywhere else is appended
            // by toString. A lone Throwable argument is the last one, so only its stack trace is
            // logged.
            if (i == last && args[i] instanceof Throwable) {
                builder.append('\n').append(Log.getStackTraceString((Throwable) args[i]));
            } else {
                builder.append(args[i]);
            }
        }
        return builder.toString();
    }
}
