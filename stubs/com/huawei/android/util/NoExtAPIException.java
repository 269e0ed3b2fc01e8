// Stand-in for the vendor framework's NoExtAPIException: thrown when a vendor extension API is absent.
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException() {
        super();
    }

    public NoExtAPIException(String message) {
        super(message);
    }
}
