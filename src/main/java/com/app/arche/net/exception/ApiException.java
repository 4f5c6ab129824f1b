/*
 * Runtime exception that carries a category from ErrorType, an optional server or HTTP code and a
 * user-facing message. getMessage returns the message field assigned by whoever creates the
 * exception, not the cause's message, so it stays null until set.
 */
package com.app.arche.net.exception;

/**
 * Api异常处理实体
 */
public class ApiException extends RuntimeException {
    public int type;
    public String message;
    public int code;

    public ApiException(Throwable throwable, int type) {
        super(throwable);
        this.type = type;
    }

    /**
     * Only this constructor records a code; the other leaves it at 0.
     */
    public ApiException(Throwable throwable, int type, int code) {
        super(throwable);
        this.code = code;
        this.type = type;
    }

    /**
     * 获取错误信息
     * @return String 返回设置的错误消息
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * @return 判断是否服务器返回的错误
     */
    public boolean isServerException() {
        return type == ErrorType.SERVER_ERROR;
    }

    /**
     * @return 判断是否网络错误
     */
    public boolean isHttpException() {
        return type == ErrorType.NETWORK_ERROR;
    }

    /**
     * @return 判断是否是解析异常
     */
    public boolean isParseException() {
        return type == ErrorType.PARSE_ERROR;
    }
}
