/*
 * Pairs each error constant with the string resource id of its message, fixed when the constant is
 * created and read back through value().
 */
package com.ixrino.basemediaapp.common.enums;

import com.ixrino.basemediaapp.R;

/**
 * Errors reported by the data, download and decrypt tasks. value() is the string id of the
 * message shown to the user.
 */
public enum Errors {
    /**
     * NO_ERROR also carries a message id, so value() works the same for the success state as for
     * failures.
     */
    NO_ERROR(R.string.error_msg_no_error),
    NETWORK_WEAK(R.string.error_msg_network_weak),
    NETWORK_NO_AVILABLE(R.string.error_msg_network_not_reachable),
    FILE_NOT_FOUND(R.string.error_msg_file_not_found),
    UNABLE_TO_DOWNLOAD_FILE(R.string.error_msg_unable_to_download_file),
    EXTERNAL_STORAGE_INSUFFICIENT_SPACE(R.string.error_msg_external_storage_insufficient_space),
    S3_TIME_SKEW(R.string.error_msg_s3_time_skew),
    INVALID_RESPONSE(R.string.error_msg_invalid_server_response),
    INVALID_DATA(R.string.error_msg_invalid_data),
    UNABLE_TO_STORE_IN_DB(R.string.error_msg_unable_to_store_in_db),
    VERY_OLD_FILE_NOT_DECRYPTED(R.string.error_msg_very_old_file_not_decrypted),
    SMUGMUG_SESSION_EXPIRED(R.string.error_msg_smugmug_session_expired),
    CLOUD_MLM_SESSION_EXPIRED(R.string.error_msg_cloud_mlm_session_expired);

    /**
     * A resource id from R.string, not the text itself, so it has to be resolved with
     * Context.getString before it is shown.
     */
    private final int message;

    Errors(int message) {
        this.message = message;
    }

    public int value() {
        return message;
    }
}
