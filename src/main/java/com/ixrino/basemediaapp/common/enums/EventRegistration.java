/*
 * Pairs five registration event steps with the fixed integer codes 1 through 5, which getCode
 * returns.
 */
package com.ixrino.basemediaapp.common.enums;

public enum EventRegistration {
    TICKET_OPEN(1),
    CHANGE_IMAGE(2),
    IMAGE_DOWNLOADING(3),
    TICKET_VALIDATION(4),
    IMAGE_VALIDATION(5);

    public int Code;

    EventRegistration(int value) {
        this.Code = value;
    }

    public int getCode() {
        return this.Code;
    }

}
