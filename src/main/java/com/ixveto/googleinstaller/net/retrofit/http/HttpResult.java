package com.ixveto.googleinstaller.net.retrofit.http;

/**
 * 服务器返回的数据外面包的一层，
 * 包含结果码、返回信息和数据
 *
 * @param <T> 数据类型
 */
public class HttpResult<T> {

    private int code;
    private String returnMsg;
    private T data;

    public int getResultCode() {
        return code;
    }

    public T getResults() {
        return data;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * 是否成功
     *
     * @return 结果码为 0 时返回 true
     */
    public boolean isSuccess() {
        // Only code 0 counts as success; any other value, including a negative one, is a failure.
        return code == 0;
    }

}
