package online.quavazo.fishwriter.data.model;

/**
 * 首页功能模块
 */
public class ModuleModel {

    private final String id;
    private final String name;
    private final int iconRes;
    /**
     * Every listed module starts open; the switch in the sort screen turns it off.
     */
    private boolean open = true;

    public ModuleModel(String id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
