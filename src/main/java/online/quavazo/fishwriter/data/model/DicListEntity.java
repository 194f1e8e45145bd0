package online.quavazo.fishwriter.data.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.File;
import java.util.List;

import online.quavazo.fishwriter.util.FileUtils;

/**
 * {"code":1,"msg":"","data":[{"id":"1","dicName":"","dicNote":"","dicNote2":"","dicNote3":"","dicNote4":""}]}
 * What the notes hold depends on the dictionary type, e.g. for noteFonts dicNote is the font's file
 * name and dicNote4 its download URL.
 */
public class DicListEntity {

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

    public static class DataEntity implements IPickerViewData {
        private String id;
        private String dicName;
        private String dicNote;
        private String dicNote2;
        private String dicNote3;
        private String dicNote4;
        /**
         * Set on the device only: the chosen row of a list, and a font download in progress.
         */
        private boolean choose;
        private boolean downloading;

        public String getId() {
            return id;
        }

        public String getDicName() {
            return dicName;
        }

        public void setDicName(String dicName) {
            this.dicName = dicName;
        }

        public String getDicNote() {
            return dicNote;
        }

        public void setDicNote(String dicNote) {
            this.dicNote = dicNote;
        }

        public String getDicNote2() {
            return dicNote2;
        }

        public String getDicNote3() {
            return dicNote3;
        }

        public String getDicNote4() {
            return dicNote4;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public boolean isDownloading() {
            return downloading;
        }

        public void setDownloading(boolean downloading) {
            this.downloading = downloading;
        }

        /**
         * A list dialog shows the entry by its name.
         */
        @Override
        public String getPickerViewText() {
            return dicName;
        }

        /**
         * 字体文件是否已下载到字体目录
         */
        public boolean exist() {
            return dicNote != null && new File(FileUtils.getFontDirectory() + dicNote).isFile();
        }
    }
}
