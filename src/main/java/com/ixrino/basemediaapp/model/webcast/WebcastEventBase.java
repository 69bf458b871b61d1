package com.ixrino.basemediaapp.model.webcast;

import java.io.Serializable;

/**
 * Common type of webcasts and events shown in the webcast lists.
 */
public abstract class WebcastEventBase implements Serializable {
}
