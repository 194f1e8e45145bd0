/*
 * Screen for creating a new book. It reads a parent id and the stored author name, lets the user
 * pick and crop a cover image, and on finish writes the form through WriteBookDao.addBook. The
 * picker callback fills mFilePath and mFileName, which saveBook later reads, so the cover is
 * optional and only its file name is passed on. Each of the three exits (back row, system back,
 * successful save) sets RESULT_OK without an intent.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;

import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.ImagePickerUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class AddWriteBookActivity extends ZBaseActivity {


    public AppCompatImageView mIvPic;
    public EditText mEtName;
    public EditText mEtAuthor;
    public EditText mEtLabel;
    public LinearLayout mLlBack;
    public TextView mTv;
    public EditText mEtDesc;
    public TextView mTvFinish;
    public LinearLayout mRootView;

    /**
     * Set only by the picker callback. Both stay null until a cover is chosen, and mFileName is
     * the value saveBook hands to addBook.
     */
    public String mFilePath;
    public String mFileName;

    /**
     * Parent id for the new book, read from the "pid" extra. It is 0 when the caller sent none.
     */
    public long pid = 0L;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_write_book;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mTv = findViewById(R.id.tv);
        mEtName = findViewById(R.id.et_name);
        mIvPic = findViewById(R.id.iv_pic);
        mEtAuthor = findViewById(R.id.et_author);
        mEtLabel = findViewById(R.id.et_label);
        mEtDesc = findViewById(R.id.et_desc);
        mTvFinish = findViewById(R.id.tv_finish);
        mRootView = findViewById(R.id.root_view);
    }

    @Override
    public void initData() {
        pid = getIntent().getLongExtra("pid", 0L);

        mEtAuthor.setText(WriteSpUtil.getAuthor());

        // The keyboard request is posted on the name field to run 400 ms later rather than at
        // once, so the title field is the first input offered to the user.
        mEtName.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(mEtName);
            }
        }, 400L);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, null);
                closeAct();
            }
        });
        mIvPic.setOnClickListener(v -> choosePicture());
        mTvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBook();
            }
        });
    }

    public final void choosePicture() {
        // Opens the picker with cropping enabled using the arguments 3 and 4, and saves the result
        // under StorageHelper's cover path. Cancel does nothing, and errors only show a toast.
        ImagePickerUtil.getInstance()
                .enableCrop(3, 4)
                .setOnImagePickListener(new ImagePickerUtil.OnImagePickListener() {
                    @Override
                    public void onImagePicked(File image) {
                        mFilePath = image.getAbsolutePath();
                        mFileName = image.getName();
                        // The preview loads from the absolute path with rounded corners of scaled
                        // radius 10. If loading fails, the add-cover drawable is shown instead.
                        Glide.with(getContext())
                                .load(mFilePath)
                                .error(R.drawable.ic_cover_add)
                                .transform(new RoundedCorners(
                                        SimpleUtil.getScaledValue(10)))
                                .into(mIvPic);
                    }

                    @Override
                    public void onError(String warn) {
                        MyToastUtil.showToastTop(warn);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .start(this, StorageHelper.getCoverPath());
    }

    /**
     * Only the title is required. After trimming, an empty or all-space title stops with a toast,
     * while author, label and description may be empty. On success the screen closes with
     * RESULT_OK; on failure it stays open with the form intact so the user can retry.
     */
    public final void saveBook() {
        String name = mEtName.getText().toString().trim();
        String author = mEtAuthor.getText().toString().trim();
        String label = mEtLabel.getText().toString().trim();
        String desc = mEtDesc.getText().toString().trim();
        if (StrUtil.isEmpty(name)) {
            MyToastUtil.showToastTop(getString(R.string.please_enter_the_title));
            return;
        }
        boolean result = WriteBookDao.addBook(name, author, mFileName, label, desc, pid);
        if (result) {
            MyToastUtil.showToastBottom(getString(R.string.save_successfully));
            setResult(RESULT_OK, null);
            closeAct();
        } else {
            MyToastUtil.showToastBottom(getString(R.string.save_failed));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

}
