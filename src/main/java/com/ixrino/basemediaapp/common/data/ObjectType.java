/*
 * Lists content and list kinds, each carrying an integer code that value returns. The get method
 * maps an int back to a constant by ordinal position, not by code.
 */
package com.ixrino.basemediaapp.common.data;

public enum ObjectType {
    
    VIDEO(0),
    AUDIO(1),
    PHOTO(2),
    DOCUMENT(3),
    PLAYLIST(4),
    PHOTO_CATEGORY(5),
    DOWNLOAD_QUEUE(6),
    GIFT_AUDIO(7),
    GIFT_PROSPECT_AUDIO(8),
    AUDIO_BUNDLE(9),
    FAVORITES(10),
    SHARING(11),
    GIFT_VIDEO(12),
    GIFT_PROSPECT_VIDEOS(13),
    SSO_LINKS(14),
    WEBCAST(15),
    GIFT_BUNDLE(16),
    TICKET(17),
    CURRENTLY_PLAYING(18),
    IMAGE_DOWNLOADING_COMPLETED(19),
    IMAGE_ACTION_FAILED(20),
    COURSE(21),
    STEP(22),
    GIFT_PROSPECT_COURSE(23),
    /**
     * Shares code 23 with GIFT_PROSPECT_COURSE, so the code alone cannot tell these two apart.
     */
    GIFT_PROSPECT_STEP(23),
    EVENTS(24),
    ATTRIBUTES_AUDIO(25),
    ATTRIBUTES_VIDEO(26),
    ANDREA(27)
    ;
    
    public int code;
    
    private ObjectType(int code){
        this.code = code;
    }
    
    public int value(){
        
        return code;
    }
    
    /**
     * Indexes values() by ordinal, which equals code only up to 23. For example, get(24) returns
     * GIFT_PROSPECT_STEP and get(28) returns ANDREA. Any int outside 0 to 28 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ObjectType get(int type){
        
        return ObjectType.values()[type];
    }
    
}
