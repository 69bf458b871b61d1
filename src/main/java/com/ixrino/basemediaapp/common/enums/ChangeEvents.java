package com.ixrino.basemediaapp.common.enums;

/**
 * Events broadcast through CommonListeners.
 */
public enum ChangeEvents {
    REFRESH
}
