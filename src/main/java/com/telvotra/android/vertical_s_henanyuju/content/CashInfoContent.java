/*
 * Gson response for cash-out info: tips, the available amount, an exchange int, a real name, the
 * user's BankAccounts and the BankAccountConfigs for each bank type, plus success and message.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.BaseResponse;

public class CashInfoContent extends BaseResponse {

    @Expose
    public String tips;
    @Expose
    public int availableAmount;
    @Expose
    public List<BankAccount> bankAccounts;
    @Expose
    public List<BankAccountConfig> configs;
    @Expose
    public int exchange;
    @Expose
    public String realName;
    @Expose
    public boolean success;
    @Expose
    public String msg;
}
