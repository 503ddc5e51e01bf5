/*
 * Checks how ApiException picks its message: a non-empty server message is used as it is, an empty
 * or null one falls back to text chosen by the code, and a code with no text of its own, 1002
 * here, gets the generic unknown-error text.
 */
package com.ixveto.googleinstaller.net.retrofit.http;

import static org.junit.Assert.assertEquals;

import com.ixveto.googleinstaller.AppTest;

import org.junit.Test;

public class ApiExceptionTest extends AppTest {
    @Test
    public void theServersMessageWinsElseTheCodePicksTheText() {
        assertEquals("服务器维护中", new ApiException(ApiException.USER_NOT_EXIST, "服务器维护中").getMessage());
        assertEquals("该用户不存在", new ApiException(ApiException.USER_NOT_EXIST, "").getMessage());
        assertEquals("网络环境不安全，请关闭代理后重试", new ApiException(ApiException.PROXY_OPENED, null).getMessage());
        assertEquals("未知错误", new ApiException(1002, "").getMessage());
    }
}
