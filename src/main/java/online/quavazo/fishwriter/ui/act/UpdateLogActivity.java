/*
 * Shows the bundled update log. initData reads the asset log/updateLog.md whole as bytes, turns it
 * into a string with the platform default charset, and renders it through LatexUtil into the text
 * view found in initView, so initView has to run before initData. The back row closes the screen,
 * and multi-language support is switched off.
 */
package online.quavazo.fishwriter.ui.act;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import me.zhouzhuo810.magpiex.utils.AssetsUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.util.LatexUtil;

public class UpdateLogActivity extends ZBaseActivity {


    public LinearLayout mLlBack;
    public TextView mTvMarkdown;

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_log;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMarkdown = (TextView) findViewById(R.id.tv_markdown);
    }

    @Override
    public void initData() {
        String md = new String(AssetsUtil.getFileToByteArrayFromAssets("log/updateLog.md"));
        LatexUtil.setText(mTvMarkdown, md);
    }

    @Override
    public void initEvent() {
        UpdateLogActivity act = this;
        mLlBack.setOnClickListener(v -> {
            act.closeAct();
        });
    }
}
