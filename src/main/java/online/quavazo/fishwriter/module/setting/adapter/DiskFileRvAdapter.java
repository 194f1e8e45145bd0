/*
 * Binds each DiskFile to an rv_item_cloud_manage row, putting fileName in tv_text_name and
 * fileSize and createTime, joined by ", ", in tv_time. No nested view ids are declared.
 */
package online.quavazo.fishwriter.module.setting.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.DiskFile;

public class DiskFileRvAdapter extends RvQuickAdapter<DiskFile> {

    public DiskFileRvAdapter() {
        super(R.layout.rv_item_cloud_manage);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder holder, DiskFile diskFile) {
        holder.setText(R.id.tv_text_name, diskFile.fileName)
                .setText(R.id.tv_time, diskFile.fileSize + ", " + diskFile.createTime);
    }

}
