// Stand-in for TalkingData's account, written from Helper's calls: it keeps the account id and
// its type, and logs both.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    private static final String TAG = "TDGAAccount";

    public enum AccountType {
        ANONYMOUS
    }

    private final String accountId;
    private AccountType accountType;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        accountType = type;
        Log.i(TAG, "setAccountType " + accountId + " " + type);
    }
}
