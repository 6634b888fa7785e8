/*
 * Single-method contract; each handler class shown implements executeAPI by handing its class to
 * MethodExecutor.executeMethods.
 */
package com.lanvodex.http.helper;

public interface API {
    void executeAPI();
}
