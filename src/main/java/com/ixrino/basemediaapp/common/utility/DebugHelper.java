package com.ixrino.basemediaapp.common.utility;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.splunk.mint.Mint;

import java.util.HashMap;
import java.util.Map;

/**
 * This class has methods for application logging and exception handling.
 */
public class DebugHelper {

    /**
     * Prints and tracks an error with a custom tag name.
     * 
     * @param message
     *            is String message
     * @param error
     *            is Error type
     */
    public static void printAndTrackError(String message, Error error) {
        // Goes to the Error overload, which only calls printData. Nothing is sent to Mint or
        // Crashlytics.
        printAndTrackException(null, message, error);
    }

    /**
     * Print and track an exception with default tag name.
     *
     * @param exception
     *            exception to be printed and tracked.
     */
    public static void printAndTrackException(Exception exception) {
        printAndTrackException(null, "CloudMedia Debug Helper", exception);
    }
    /**
     * customData and each of its values must be non-null, or the loop throws NullPointerException.
     * Each entry is written as a "key: value" Crashlytics log line before recordException, so the
     * lines go with that report.
     */
    public static void printAndTrackExceptionWithCustomData(Exception exception, HashMap<String, Object> customData) {
        Mint.logException(customData, exception);
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        for (Map.Entry<String, Object> entry : customData.entrySet()) {
            firebaseCrashlytics.log(String.format("%s: %s", entry.getKey(), entry.getValue().toString()));
        }
        firebaseCrashlytics.recordException(exception);
        printData("CloudMedia Debug Helper", "Exception = " + exception.toString());

    }

    /**
     * Print an exception with custom tag name.
     * 
     * @param message
     *            message(detail) to be print
     * @param exception
     *            exception to be printed
     */
    public static void printException(String message, Exception exception) {
        printException(null, message, exception);
    }

    /**
     * Prints and track an error with default tag name
     * 
     * @param error
     *            is Error type
     */
    public static void printAndTrackError(Error error) {
        printAndTrackException(null, "CloudMedia Debug Helper", error);
    }

    /**
     * Print and track an exception with a custom tag name.
     *
     * @param message
     *            message(detail) to be print.
     * @param exception
     *            exception to be printed and tracked.
     */
    public static void printAndTrackException(String message, Exception exception) {
        printAndTrackException(null, message, exception);
    }

    /**
     * Print an exception object with default tag name.
     * 
     * @param exception
     *            the exception.
     */
    public static void printException(Exception exception) {
        printException(null, "CloudMedia Debug Helper", exception);
    }

    /**
     * Print and track an exception with default tag name.
     * 
     * @param context
     *            context of the application
     * @param exception
     *            exception to be printed and tracked.
     */
    public static void printAndTrackException(Context context, Exception exception) {
        printAndTrackException(context, "CloudMedia Debug Helper", exception);
    }

    /**
     * Print an exception with default tag name.
     *
     * @param context
     *            context of the application
     * @param exception
     *            exception to be printed
     */
    public static void printException(Context context, Exception exception) {
        printException(context, "CloudMedia Debug Helper", exception);
    }

    /**
     * context and tracking are unused here. The error reaches only printData, with message as the
     * tag.
     */
    public static void printAndTrackException(Context context, String message, Error error) {
        printData(message, "Exception = " + error.toString());
    }

    /**
     * Prints exception object to the log.
     * 
     * @param context
     *            context of the application
     * @param message
     *            tag to print with
     * @param exception
     *            exception to be printed
     */
    public static void printException(Context context, String message, Exception exception) {
        // context is ignored. message is used as the tag.
        printData(message, "Exception = " + exception.toString());
    }

    /**
     * Print and track an exception with custom tag name.
     * 
     * @param context
     *            context of the application
     * @param message
     *            message(detail) to be print
     * @param exception
     *            exception to be tracked and printed
     */
    public static void printAndTrackException(Context context, String message, Exception exception) {
        // message is passed to Mint as both of its arguments, and context is unused. The printed
        // tag is the fixed default, not message.
        Mint.logException(message, message, exception);
        FirebaseCrashlytics.getInstance().recordException(exception);
        printData("CloudMedia Debug Helper", "Exception = " + exception.toString());
    }

    /**
     * Hook for printing application data; currently does nothing.
     * 
     * @param message
     *            message(detail) to be print
     */
    public static void printData(String message) {
    }

    /**
     * Has an empty body, so every print-only path produces no output.
     */
    public static void printData(String tag, String message) {
    }
}
