/*
 * Holds one picture file's name and path, which are fixed, and a selection flag, which the picker
 * changes.
 */
package online.quavazo.fishwriter.module.write.data.model;

/**
 * One cell of the background-picture picker. choose marks whether this cell is selected.
 */
public class ChooseBgPicEntity {
    /**
     * The only mutable field, so one instance can be marked and unmarked while its file stays the
     * same.
     */
    private boolean choose;
    private final String fileName;
    private final String filePath;

    public ChooseBgPicEntity(boolean choose, String fileName, String filePath) {
        this.choose = choose;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
