/*
 * Holds common durations in milliseconds as int values; the largest, WEEK, is 604,800,000, which
 * fits in an int.
 */
package com.ixrino.basemediaapp.common.enums;

public enum TimeEnum {

    SECOND (1000),
    MINUTE(60*1000),
    HOUR(60*60*1000),
    DAY(24*60*60*1000),
    WEEK(7*24*60*60*1000);

    public int milliseconds;

    TimeEnum(int milliseconds){
        this.milliseconds = milliseconds;
    }
    public int getCode(){
        return this.milliseconds;
    }
}
