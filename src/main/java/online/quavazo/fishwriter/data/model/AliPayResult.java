/*
 * Holds the server's reply when an Alipay order is made: a status code, a message and, in data,
 * the order string.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"","data":{"orderInfo":"..."}}
 */
public class AliPayResult {

    /**
     * Field names match the keys of the sample reply above.
     */
    private int code;
    private String msg;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * 支付宝订单信息，交给 PayTask.payV2
         */
        private String orderInfo;

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}
