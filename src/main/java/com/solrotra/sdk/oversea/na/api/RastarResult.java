/*
 * Result with a status code plus data and message strings. The constructor replaces a null data or
 * msg with the text "null", so neither field is ever null after construction.
 */
package com.solrotra.sdk.oversea.na.api;

public class RastarResult {

    public int code;
    public String data;
    public String msg;

    public RastarResult(int code, String data, String msg) {
        if (data == null) {
            this.data = "null";
        } else {
            this.data = data;
        }

        if (msg == null) {
            this.msg = "null";
        } else {
            this.msg = msg;
        }

        this.code = code;
    }

    @Override
    public String toString() {
        return "code=" + this.code + " | data=" + this.data + " | msg=" + this.msg;
    }
}
