package com.huawei.screenshot.utils;

/**
 * Builds log lines: the starters return a builder that holds the prefix, the exception forms
 * append the throwable and return the text, and the value forms write prefix and value to the log.
 */
public final class LogBuilder {
    private LogBuilder() {
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static StringBuilder start(String prefix) {
        return newBuilder(prefix);
    }

    public static StringBuilder startMessage(String prefix) {
        return newBuilder(prefix);
    }

    public static StringBuilder startWith(String prefix) {
        return newBuilder(prefix);
    }

    public static StringBuilder describe(String prefix) {
        return newBuilder(prefix);
    }

    public static StringBuilder begin(String prefix) {
        return newBuilder(prefix);
    }

    public static StringBuilder startWithValue(String prefix, int value, String suffix) {
        return newBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder describeWithValue(String prefix, int value, String suffix) {
        return startWithValue(prefix, value, suffix);
    }

    public static String appendException(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String withException(Throwable throwable, StringBuilder builder) {
        return appendException(throwable, builder);
    }

    public static String exceptionMessage(Throwable throwable, StringBuilder builder) {
        return appendException(throwable, builder);
    }

    public static String appendThrowable(Throwable throwable, StringBuilder builder) {
        return appendException(throwable, builder);
    }

    public static String appendAndBuild(Throwable throwable, StringBuilder builder) {
        return appendException(throwable, builder);
    }

    public static String messageOf(Throwable throwable, StringBuilder builder) {
        return appendException(throwable, builder);
    }

    public static String appendError(Throwable throwable, StringBuilder builder) {
        return appendException(throwable, builder);
    }

    public static void appendAndLog(StringBuilder builder, boolean value, String tag) {
        ScreenshotLog.info(tag, builder.append(value).toString());
    }

    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        ScreenshotLog.info(tag, builder.append(value).toString());
    }

    public static void infoValue(StringBuilder builder, int value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void logWithInt(StringBuilder builder, int value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void appendIntAndLog(StringBuilder builder, int value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void logValue(StringBuilder builder, int value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void appendBooleanAndLog(StringBuilder builder, boolean value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void logFlag(StringBuilder builder, boolean value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void logInfo(StringBuilder builder, boolean value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void infoFlag(StringBuilder builder, boolean value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void logWithBoolean(StringBuilder builder, boolean value, String tag) {
        appendAndLog(builder, value, tag);
    }

    public static void log(String prefix, Object value, String tag) {
        ScreenshotLog.info(tag, prefix + value);
    }

    public static void logWithValue(String prefix, Object value, String tag) {
        log(prefix, value, tag);
    }

    public static void logValue(String prefix, int value, String tag) {
        log(prefix, value, tag);
    }

    public static void logConcat(String prefix, int value, String tag) {
        log(prefix, value, tag);
    }

    public static void logStringWithInt(String prefix, int value, String tag) {
        log(prefix, value, tag);
    }

    public static void logInt(String prefix, int value, String tag) {
        log(prefix, value, tag);
    }

    public static void infoWithValue(String prefix, int value, String tag) {
        log(prefix, value, tag);
    }

    public static void debugValue(String prefix, int value, String tag) {
        ScreenshotLog.debug(tag, prefix + value);
    }
}
