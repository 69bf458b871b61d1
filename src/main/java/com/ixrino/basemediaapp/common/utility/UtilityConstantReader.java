package com.ixrino.basemediaapp.common.utility;

import com.ixrino.basemediaapp.base.AppMediaApplication;

import java.lang.reflect.Field;

/**
 * This class reads different types of constants from various classes.
 */
public final class UtilityConstantReader {

    /**
     * Reads public fields by reflection from classes named packagePrefix + className.
     */
    public static UtilityConstantReader instance;

    public static String packagePrefix = "";

    public UtilityConstantReader() {
        // packagePrefix is static, so each construction overwrites the value shared by all
        // callers.
        packagePrefix = AppMediaApplication.getMPackageName();

    }

    public static UtilityConstantReader getInstance() {
        if (instance == null) {
            instance = new UtilityConstantReader();
        }
        return instance;
    }

    /**
     * Gets the boolean value of a constant from provided class name and constant
     * name.
     * 
     * @param className
     *            The class name constant resides in.
     * @param objectName
     *            The name of constant whose constant is to be read.
     * @return boolean value of the constant.
     */
    public final boolean readBoolean(String className, String objectName) {
        // The argument to getBoolean is the target object, and it is ignored only for static
        // fields. A non-static constant throws IllegalArgumentException, which is caught. Every
        // failure is reported and gives false instead of being rethrown.
        boolean returnValue = false;
        try {
            Field field = Class.forName(packagePrefix + className).getField(objectName);
            returnValue = field.getBoolean(false);

        } catch (IllegalArgumentException e) {
            DebugHelper.printAndTrackException(e);
        } catch (IllegalAccessException e) {
            DebugHelper.printAndTrackException(e);
        } catch (NoSuchFieldException e) {
            DebugHelper.printAndTrackException(e);
        } catch (ClassNotFoundException e) {
            DebugHelper.printAndTrackException(e);
        }

        return returnValue;
    }

    /**
     * Gets the integer value of a constant from provided class name and constant
     * name.
     * 
     * @param className
     *            The class name constant resides in.
     * @param objectName
     *            The name of constant whose constant is to be read.
     * @return integer value of the constant.
     */
    public final int readInt(String className, String objectName) {
        // Every failure gives -1, so a constant whose real value is -1 looks the same as a
        // failure. getInt also accepts byte, short and char fields by widening.
        int returnValue = -1;
        try {
            Field field = Class.forName(packagePrefix + className).getField(objectName);
            returnValue = field.getInt(-1);
        } catch (IllegalArgumentException e) {
            DebugHelper.printAndTrackException(e);
        } catch (IllegalAccessException e) {
            DebugHelper.printAndTrackException(e);
        } catch (NoSuchFieldException e) {
            DebugHelper.printAndTrackException(e);
        } catch (ClassNotFoundException e) {
            DebugHelper.printAndTrackException(e);
        }

        return returnValue;
    }

    /**
     * Gets the long integer value of a constant from provided class name and
     * constant name.
     * 
     * @param className
     *            The class name constant resides in.
     * @param objectName
     *            The name of constant whose constant is to be read.
     * @return long integer value of the constant.
     */
    public final long readLong(String className, String objectName) {
        // Every failure gives 0. getLong also accepts narrower integer fields by widening.
        long returnValue = 0;
        try {
            Field field = Class.forName(packagePrefix + className).getField(objectName);
            returnValue = field.getLong(0);
        } catch (IllegalArgumentException e) {
            DebugHelper.printAndTrackException(e);
        } catch (IllegalAccessException e) {
            DebugHelper.printAndTrackException(e);
        } catch (NoSuchFieldException e) {
            DebugHelper.printAndTrackException(e);
        } catch (ClassNotFoundException e) {
            DebugHelper.printAndTrackException(e);
        }

        return returnValue;
    }

    /**
     * Gets the array of strings of a constant from provided class name and
     * constant name.
     * 
     * @param className
     *            The class name constant resides in.
     * @param objectName
     *            The name of constant whose constant is to be read.
     * @return array of values of the constant.
     */
    public final String[] readStringArray(String className, String objectName) {
        String[] returnValue = null;
        try {
            Field field = Class.forName(packagePrefix + className).getField(objectName);
            // Every lookup failure gives null. A field that is not a String[] throws
            // ClassCastException, which is not caught here.
            returnValue = (String[]) field.get(null);
        } catch (IllegalArgumentException e) {
            DebugHelper.printAndTrackException(e);
        } catch (IllegalAccessException e) {
            DebugHelper.printAndTrackException(e);
        } catch (ClassNotFoundException e) {
            DebugHelper.printAndTrackException(e);
        } catch (NoSuchFieldException e) {
            DebugHelper.printAndTrackException(e);
        }

        return returnValue;
    }

    /**
     * Gets the value of a constant from provided class name and constant name.
     * 
     * @param className
     *            The class name constant resides in.
     * @param objectName
     *            The name of constant whose constant is to be read.
     * @return string value of the constant.
     */
    public final String readString(String className, String objectName) {
        String returnValue = "";
        try {
            Field field = Class.forName(packagePrefix + className).getField(objectName);
            // Every lookup failure gives "". A constant set to null returns null. A field that is
            // not a String throws ClassCastException, which is not caught.
            returnValue = (String) field.get("");
        } catch (IllegalArgumentException e) {
            DebugHelper.printAndTrackException(e);
        } catch (IllegalAccessException e) {
            DebugHelper.printAndTrackException(e);
        } catch (NoSuchFieldException e) {
            DebugHelper.printAndTrackException(e);
        } catch (ClassNotFoundException e) {
            DebugHelper.printAndTrackException(e);
        }

        return returnValue;
    }

    /**
     * Gets a boolean value of a constant given its name.
     * 
     * @param objectName
     *            The name of constant to be read.
     * @return boolean value of the constant.
     */
    public boolean getConstantBooleanValue(String objectName) {
        // The leading dot joins the class name to the prefix. For example, a prefix "a.b" reads
        // class "a.b.Constant".
        return readBoolean(".Constant", objectName);
    }

    /**
     * Gets an integer value of a constant given its name.
     * 
     * @param objectName
     *            The name of constant to be read.
     * @return integer value of the constant.
     */
    public int getConstantIntegerValue(String objectName) {
        return readInt(".Constant", objectName);
    }

    /**
     * Gets a long integer value of a constant given its name.
     * 
     * @param objectName
     *            The name of constant to be read.
     * @return long integer value of the constant.
     */
    public long getConstantLongValue(String objectName) {
        return readLong(".Constant", objectName);
    }

    /**
     * Gets the string values of a constant given its name.
     * 
     * @param objectName
     *            The name of constant to be read.
     * @return constant string values in the form of array.
     */
    public String[] getConstantStringArrayValue(String objectName) {
        return readStringArray(".Constant", objectName);
    }

    /**
     * Gets a string value of a constant given its name.
     * 
     * @param objectName
     *            The name of constant to be read.
     * @return constant string value .
     */
    public String getConstantValue(String objectName) {
        return readString(".Constant", objectName);
    }

}
