/*
 * Lets the user edit an existing writing project's title, author, label, description and cover,
 * then writes the changes back to the ObjectBox store. The book id comes from the launching
 * intent. initData loads that record to fill the form. A cover tap either opens the image picker
 * or offers to replace or remove the cover. saveBook loads the record again by the same id, copies
 * the form fields and the chosen cover file name onto it, and puts it back. mFilePath and
 * mFileName carry the current cover between these steps, with null meaning the book has no cover
 * of its own.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.util.Arrays;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.util.ImagePickerUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class EditWriteBookActivity extends ZBaseActivity {

    public LinearLayout mLlBack;

    public TextView mTv;

    public EditText mEtName;

    public AppCompatImageView mIvPic;

    public EditText mEtAuthor;

    public EditText mEtLabel;

    public EditText mEtDesc;

    public TextView mTvFinish;

    public LinearLayout mRootView;

    /**
     * mFilePath is the full path used for display and to decide whether a cover exists; mFileName
     * is the bare file name that saveBook stores as the picture reference.
     */
    public String mFilePath;
    public String mFileName;

    public long mBookId;

    @Override
    public void initView(Bundle savedInstanceState) {
        // With no extra the id is -1; if the lookup then returns null, the form stays empty and
        // saving shows the not-found toast.
        mBookId = getIntent().getLongExtra("book_id", -1L);

        mLlBack = findViewById(R.id.ll_back);
        mTv = findViewById(R.id.tv);
        mEtName = findViewById(R.id.et_name);
        mIvPic = findViewById(R.id.iv_pic);
        mEtAuthor = findViewById(R.id.et_author);
        mEtLabel = findViewById(R.id.et_label);
        mEtDesc = findViewById(R.id.et_desc);
        mTvFinish = findViewById(R.id.tv_finish);
        mRootView = findViewById(R.id.root_view);

        // The add-book layout is reused, so only the title text changes here.
        mTv.setText("修改作品信息");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_write_book;
    }

    @Override
    public void initData() {
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        if (book != null) {
            // The full path is loaded for display, but saving stores only the name derived from it
            // below.
            mFilePath = book.getPicUrlFull();
            mEtAuthor.setText(book.getAuthor());
            mEtName.setText(book.getName());
            mEtLabel.setText(book.getLabel());
            mEtDesc.setText(book.getDescription());
        }

        // A null or empty path means the book has no cover; the default background from
        // preferences is shown if one is set, and otherwise the layout's own image stays.
        if (!StrUtil.isEmpty(mFilePath)) {
            // The file name is kept so that saving without touching the cover writes the same
            // reference back, e.g. "/x/covers/a.jpg" gives "a.jpg".
            mFileName = mFilePath.substring(mFilePath.lastIndexOf('/') + 1);
            Glide.with(getContext())
                    .load(mFilePath)
                    .error(R.drawable.ic_cover_add)
                    .centerCrop()
                    .transform(new RoundedCorners(SimpleUtil.getScaledValue(10)))
                    .into(mIvPic);
        } else {
            String defBgPic = WriteSpUtil.getDefBgPic();
            if (!StrUtil.isEmpty(defBgPic)) {
                Glide.with(getContext())
                        .load(StorageHelper.getCoverPath() + File.separator + defBgPic)
                        .error(R.drawable.ic_cover_add)
                        .centerCrop()
                        .transform(new RoundedCorners(SimpleUtil.getScaledValue(10)))
                        .into(mIvPic);
            }
        }
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives RESULT_OK whether or not anything was saved.
                setResult(RESULT_OK, null);
                closeAct();
            }
        });
        mIvPic.setOnClickListener(v -> {
            // The replace/remove dialog appears only when a cover is set; position 0 replaces it
            // and any other position removes it.
            if (mFilePath != null) {
                DialogUtils.showListDialog(EditWriteBookActivity.this, Arrays.asList("更换封面", "删除封面"), new ListDialogClickListener<String>() {
                    @Override
                    public void onClick(int position, String s) {
                        if (position == 0) {
                            choosePicture();
                        } else {
                            // Clearing both fields means the next save writes a null picture name,
                            // removing the cover from the record.
                            mFilePath = null;
                            mFileName = null;
                            String defBgPic = WriteSpUtil.getDefBgPic();
                            if (!StrUtil.isEmpty(defBgPic)) {
                                Glide.with(getContext())
                                        .load(StorageHelper.getCoverPath() + File.separator + defBgPic)
                                        .error(R.drawable.ic_cover_add)
                                        .transform(new RoundedCorners(SimpleUtil.getScaledValue(10)))
                                        .into(mIvPic);
                            } else {
                                // Clearing the Glide target first stops an earlier load from later
                                // overwriting the placeholder.
                                Glide.with(getContext()).clear(mIvPic);
                                mIvPic.setImageResource(R.drawable.ic_cover_add);
                            }
                        }
                    }
                });
            } else {
                choosePicture();
            }
        });
        mTvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBook();
            }
        });
    }

    /**
     * The picker crops to a 3:4 ratio and saves into the cover directory. On success both cover
     * fields are taken from the picked file, so saving stores its name. On cancel the current
     * cover stays as it was.
     */
    final void choosePicture() {
        // 选择图片
        ImagePickerUtil.getInstance()
                .enableCrop(3, 4)
                .setOnImagePickListener(new ImagePickerUtil.OnImagePickListener() {
                    @Override
                    public void onImagePicked(File imageFile) {
                        mFilePath = imageFile.getAbsolutePath();
                        mFileName = imageFile.getName();
                        Glide.with(getContext())
                                .load(mFilePath)
                                .transform(new RoundedCorners(SimpleUtil.getScaledValue(10)))
                                .into(mIvPic);
                    }

                    @Override
                    public void onError(String errMsg) {
                        MyToastUtil.showToastTop(errMsg);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .start(this, StorageHelper.getCoverPath());
    }

    @Override
    public void onBackPressed() {
        // This matches the back button, so a system back also returns RESULT_OK.
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

    /**
     * Only the name is required; author, label and description may be saved empty after trimming.
     */
    private void saveBook() {
        String name = mEtName.getText().toString().trim();
        String author = mEtAuthor.getText().toString().trim();
        String label = mEtLabel.getText().toString().trim();
        String desc = mEtDesc.getText().toString().trim();

        if (StrUtil.isEmpty(name)) {
            MyToastUtil.showToastBottom("请输入书名～");
            return;
        }

        // The record is read again rather than cached, so stored fields that the form does not
        // show keep their current values.
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        if (book == null) {
            MyToastUtil.showToastTop("未找到该作品，请重新进入");
            return;
        }

        // A null mFileName, after the cover was removed, clears the cover reference.
        book.setPicUrl(mFileName);
        book.setName(name);
        book.setUpdateTime(System.currentTimeMillis());
        book.setLabel(label);
        book.setDescription(desc);
        book.setAuthor(author);

        // A result above zero counts as success and closes the screen; otherwise the user stays on
        // the form with the edits intact.
        long count = ObjectBox.get().boxFor(WriteBookBox.class).put(book);

        if (count > 0) {
            WriteSpUtil.updateLastEditTime();
            // The author entered here is also remembered in preferences as the default author.
            WriteSpUtil.setAuthor(author);

            MyToastUtil.showToastBottom("保存成功~");
            setResult(RESULT_OK, null);
            closeAct();
        } else {
            try {
                MyToastUtil.showToastBottom("保存失败~");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
