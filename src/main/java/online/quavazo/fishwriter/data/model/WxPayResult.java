/*
 * Holds the parameters for starting a WeChat Pay payment: app and merchant ids, prepay id, nonce,
 * timestamp, package value, signature and extra data. All of them are kept as strings, exactly as
 * the server sends them.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"","data":{"appid":"","partnerid":"","prepayid":"","noncestr":"","timestamp":"",
 * "packageValue":"Sign=WXPay","sign":"","extData":""}}
 */
public class WxPayResult {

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
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is a string, as in the sample, not a number.
         */
        private String timestamp;
        /**
         * Key and field are both packageValue; the sample shows the value Sign=WXPay.
         */
        private String packageValue;
        /**
         * Passed on unchanged; nothing here builds or checks the signature.
         */
        private String sign;
        /**
         * Extra data sent back with the payment, possibly an empty string.
         */
        private String extData;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getSign() {
            return sign;
        }

        public String getExtData() {
            return extData;
        }
    }
}
