package online.quavazo.fishwriter.data.model;

import java.util.List;

/**
 * {"code":1,"msg":"","data":[{"value":"敏感词"}]}
 * Each word comes under the same key as WriteMinGanWordBox.value, so the cloud list and the local
 * list are checked alike.
 */
public class MinGanWordWriterEntity {

    private int code;
    private String msg;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements IMinGanWord {
        private String value;

        @Override
        public String getMindGanWord() {
            return value;
        }
    }
}
