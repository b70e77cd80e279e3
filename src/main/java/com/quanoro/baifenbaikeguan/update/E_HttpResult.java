/*
 * Carries the outcome of one HTTP call as body text, status code and exception text, all set once
 * in the constructor since the class has no setters.
 */
package com.quanoro.baifenbaikeguan.update;

/**
 * Http请求结果：返回内容、状态码、异常信息
 */
public class E_HttpResult {
    private String resultContent;
    private int statuCode;
    private String exception;

    public E_HttpResult(String resultContent, int statuCode, String exception) {
        this.resultContent = resultContent;
        this.statuCode = statuCode;
        this.exception = exception;
    }

    public String getResultContent() {
        return resultContent;
    }

    public int getStatuCode() {
        return statuCode;
    }
}
