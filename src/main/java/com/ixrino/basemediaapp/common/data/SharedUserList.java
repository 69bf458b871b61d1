/*
 * Holds one process-wide, mutable list of user login records. getInstance creates it lazily, and
 * getUserList hands out the live list, so every caller sees and changes the same entries.
 */
package com.ixrino.basemediaapp.common.data;

import com.ixrino.basemediaapp.model.GsonUserLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged downline member list of the gift recipient picker.
 */
public class SharedUserList {

    private static SharedUserList instance;
    private final List<GsonUserLogin> userList = new ArrayList<>();

    public static synchronized SharedUserList getInstance() {
        if (instance == null) {
            instance = new SharedUserList();
        }
        return instance;
    }

    public List<GsonUserLogin> getUserList() {
        return userList;
    }
}
