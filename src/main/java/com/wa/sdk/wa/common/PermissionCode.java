/*
 * A request code is 100 plus the stored number, so GetAccounts gives 101 and Default gives 105.
 */
package com.wa.sdk.wa.common;

enum PermissionCode {
    PermissionMultiple(0), PermissionGetAccounts(1),
    PermissionReadExternalStorage(2),PermissionWriteExternalStorage(3),
    PermissionReadPhoneState(4), PermissionDefault(5);

    private final int code;

    PermissionCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return (100 + code);
    }

}
