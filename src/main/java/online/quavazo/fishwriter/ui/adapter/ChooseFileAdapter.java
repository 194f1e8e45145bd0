/*
 * Renders each File of the picker list as a row with its name and a folder or file icon. The
 * iv_more view is set gone for directories and kept for files. getNestViewIds returns an empty
 * array.
 */
package online.quavazo.fishwriter.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;

import online.quavazo.fishwriter.R;

public class ChooseFileAdapter extends RvQuickAdapter<File> {

    public ChooseFileAdapter() {
        super(R.layout.rv_item_choose_file);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, @Nullable File item) {
        helper.setText(R.id.tv_name, item.getName())
                .setGone(R.id.iv_more, item.isDirectory())
                .setImageResource(R.id.iv_type, item.isDirectory() ? R.drawable.baseline_folder_24 : R.drawable.baseline_insert_drive_file_24);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
