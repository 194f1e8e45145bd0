/*
 * Stored user-defined sensitive word (敏感词) with an enable flag, a sort position and timestamps.
 * The word is kept Base64-encoded in value, and getMindGanWord, the IMinGanWord method, returns it
 * decoded. choose marks an entry in a list and is not stored.
 */
package online.quavazo.fishwriter.module.write.data.box;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import online.quavazo.fishwriter.data.model.IMinGanWord;

/**
 * 本地敏感词
 */
@Entity
public class WriteMinGanWordBox implements IMinGanWord {

    @Id(assignable = true)
    private long id;
    private long createTime;
    private long updateTime;
    /**
     * The encoded form. setValue stores whatever it is given, so callers must pass it already
     * encoded in Base64.
     */
    private String value;
    private long sortIndex;
    /**
     * Stored on/off switch, kept apart from choose, which is only a UI selection.
     */
    private boolean enable;

    @Transient
    private boolean choose;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * The word itself: value holds it Base64-encoded (UTF-8).
     */
    @Override
    public String getMindGanWord() {
        // A null value gives null rather than an error. NO_WRAP matches text encoded without line
        // breaks, and android.util.Base64.decode throws IllegalArgumentException on input that is
        // not valid Base64. That exception is not caught here.
        return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
