/*
 * Gson response mapping string keys to string values under bankArray, with a success flag.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

import unnamed.BaseResponse;

public class BankListContent extends BaseResponse {

    @Expose
    public HashMap<String, String> bankArray;
    @Expose
    public boolean success;
}
