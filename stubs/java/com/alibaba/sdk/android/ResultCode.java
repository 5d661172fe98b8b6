// Stand-in for the Alibaba SDK's ResultCode: the one code the app compares a trade failure against.
package com.alibaba.sdk.android;

public class ResultCode {
    public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(1001);

    public final int code;

    public ResultCode(int code) {
        this.code = code;
    }
}
