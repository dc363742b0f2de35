package com.norneno.data.ws.response;

import com.google.gson.annotations.SerializedName;
import com.norneno.data.dto.FieldError;

/**
 * Envelope of every answer of the server:
 * {"data": ..., "error": {"code": 1, "message": "..."}, "cache": false, "timestamp": 1600000000}.
 * "cache": true means that nothing changed since the timestamp the request sent.
 * Java, so that Kotlin callers may read the flags both as isCache and isCache().
 */
public class BaseResponse<T> {
    protected T data;
    protected ErrorData error;
    protected boolean cache;
    protected long timestamp;

    public T getData() {
        return data;
    }

    public ErrorData getError() {
        return error;
    }

    public boolean isError() {
        return error != null;
    }

    public boolean isCache() {
        return cache;
    }

    public long getTimestampLong() {
        return timestamp;
    }

    /** The "error" object: a code, a text and the details some codes carry. */
    public static class ErrorData {
        public int code;
        public String message;
        public String reason;
        public String phone;
        @SerializedName("food_name")
        public String foodName;
        public int available;
        public int requested;
        public FieldError fields;
    }
}
