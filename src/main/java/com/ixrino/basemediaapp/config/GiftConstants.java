/*
 * Three gift switches are read from the constant reader once, when this class is first
 * initialised. A later change to those constants does not reach these final fields.
 */
package com.ixrino.basemediaapp.config;

import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;

public class GiftConstants {

    public static final boolean IS_GIFT_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_GIFT_ON");

    public static final boolean IS_PROSPECT_GIFT_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_PROSPECT_GIFT_ON");

    public static final boolean IS_PROSPECT_RECEIVED_GIFTS_ON = UtilityConstantReader.getInstance().getConstantBooleanValue("IS_PROSPECT_RECEIVED_GIFTS_ON");
}
