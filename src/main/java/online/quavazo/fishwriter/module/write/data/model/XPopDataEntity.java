/*
 * Pairs a display name with an OnClick callback that takes a String argument.
 */
package online.quavazo.fishwriter.module.write.data.model;

public class XPopDataEntity {
    public String name;
    public OnClick onClick;

    public XPopDataEntity(String name, OnClick onClick) {
        this.name = name;
        this.onClick = onClick;
    }

    public interface OnClick {
        void onClick(String tip);
    }
}
