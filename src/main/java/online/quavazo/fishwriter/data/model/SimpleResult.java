/*
 * Holds the plain reply of a status code and a message, for calls that return no data.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"操作成功"}
 */
public class SimpleResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
