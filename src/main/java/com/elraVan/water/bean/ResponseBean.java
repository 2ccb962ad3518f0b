/*
 * Generic envelope for one API result: a status code, a message and a typed payload.
 */
package com.elraVan.water.bean;

/**
 * 接口返回的公共数据结构
 */

public class ResponseBean<T> {
    public int status; //状态码，2000为成功
    public String message; //提示信息
    public T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
