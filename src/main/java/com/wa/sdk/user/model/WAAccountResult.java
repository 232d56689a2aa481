/*
 * Collects the accounts of a bound-account query in the order they are added; add appends to the
 * same list that getAccounts hands back, so a caller sees later additions.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a bound-account query; the account list is never null.
 */
public class WAAccountResult extends WAResult {

    private final List<WAAccount> accounts = new ArrayList<WAAccount>();

    public void add(WAAccount account) {
        accounts.add(account);
    }

    public List<WAAccount> getAccounts() {
        return accounts;
    }

    @Override
    public String toString() {
        // Appends the WAResult text after the closing brace.
        return "WAAccountResult{" +
                "accounts=" + accounts +
                "} " + super.toString();
    }
}
