package com.ixrino.basemediaapp.common.data;

import com.ixrino.basemediaapp.common.enums.Errors;

/**
 * Holds the last error of a data manager or download.
 */
public class DataMangerErrors {

    private Errors currentError = Errors.NO_ERROR;

    public Errors getCurrentError() {
        return currentError;
    }

    public void setCurrentError(Errors currentError) {
        this.currentError = currentError;
    }
}
