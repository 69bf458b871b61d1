package com.ixrino.basemediaapp.common.encryption;

import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;

/**
 * The preference encrypter, keyed by the preference file's name setting.
 */
public class DesEncrypterFactory {
    private static DesEncrypter desEncrypter;

    public static synchronized DesEncrypter getDesEncrypter() {
        if (desEncrypter == null) {
            desEncrypter = new DesEncrypter(UtilityConstantReader.getInstance().getConstantValue("PREFFERENCE_NAME"));
        }
        return desEncrypter;
    }
}
