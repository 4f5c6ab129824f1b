/*
 * Integer codes shared by the network layer. ApiException compares its type against PARSE_ERROR,
 * NETWORK_ERROR and SERVER_ERROR, and ExceptionEngine checks server codes against PARSE_ERROR.
 */
package com.app.arche.net.exception;

/**
 * 错误类型
 */
public interface ErrorType {
    /**
     * 服务器返回的错误
     */
    int SUCCESS = 0;
    int ERROR_UNKOWN = 1;
    int ERROR_DEFAIL = 2;
    int ERROR_ACCOUNT = 3;
    int ERROR_MISS = 4;
    int ERROR_PARAMS = 5;
    int ERROR_SYSTEM = 7;
    int UNAUTHORIZED = 10;

    /**
     * 如果服务器返回了数据,但由于格式,字段不匹配导致解析失败
     */
    int PARSE_ERROR = 11;

    /**
     * 网络错误,比如无网络、连接失败或超时
     */
    int NETWORK_ERROR = 12;

    /**
     * 服务器返回的错误或http错误
     */
    int SERVER_ERROR = 13;

    /**
     * 未知错误
     */
    int UNKONW = 1000;
}
