/*
 * Builds one share picture from a statistics image whose path arrives in the intent, then lets the
 * user send it to WeChat, QQ or DingTalk. getLayoutId reads the extras, and initData loads the
 * current avatar and hands drawing to createSharePic. createSharePic stacks the nickname, a
 * caption naming the period, the statistics image, the app logo, a slogan and a QR code on a
 * 1080-wide white card, then saves it. The saved file's path in mPath is shared state: the preview
 * and every share button read it, and it stays null until a picture has been saved.
 */
package online.quavazo.fishwriter.module.count.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.GlideUtil;
import me.zhouzhuo810.magpiex.utils.ImageUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.BitmapUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.QQLoginUtil;
import online.quavazo.fishwriter.util.QrCodeUtil;
import online.quavazo.fishwriter.util.ShareUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class CountShareActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public ImageView mIvExample;
    public AppCompatImageView mIvShareToWechat1;
    public AppCompatImageView mIvShareToWechat2;
    public AppCompatImageView mIvShareToQq1;
    public AppCompatImageView mIvShareToQq2;
    public AppCompatImageView mIvShareToDingDing;

    public String mImgUrl;
    public int mDays;
    public int mDateMode;
    public String mPath;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mIvExample = findViewById(R.id.iv_example);
        mIvShareToWechat1 = findViewById(R.id.iv_share_to_wechat_1);
        mIvShareToWechat2 = findViewById(R.id.iv_share_to_wechat_2);
        mIvShareToQq1 = findViewById(R.id.iv_share_to_qq_1);
        mIvShareToQq2 = findViewById(R.id.iv_share_to_qq_2);
        mIvShareToDingDing = findViewById(R.id.iv_share_to_ding_ding);
    }

    @Override
    public int getLayoutId() {
        // A missing count_days becomes 3, and a missing date_mode becomes 0, which the caption
        // reads as days.
        mImgUrl = getIntent().getStringExtra("img_url");
        mDays = getIntent().getIntExtra("count_days", 3);
        mDateMode = getIntent().getIntExtra("date_mode", 0);
        return R.layout.activity_share_today;
    }

    @Override
    public void initData() {
        // With no avatar the picture is drawn at once. Otherwise the avatar is loaded
        // circle-cropped at original size into a throwaway ImageView, and drawing starts only when
        // it arrives. If the load fails the picture is drawn without the avatar.
        final String avatar = AccountUtil.getAvatar();
        if (StrUtil.isEmpty(avatar)) {
            createSharePicWithoutAvatar();
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(avatar)
                    .transform(new CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            createSharePicWithoutAvatar();
                            // Returning false lets Glide carry on with its usual failure handling
                            // for the target after the plain picture has been queued.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            async(new Runnable() {
                                @Override
                                public void run() {
                                    // A mutable ARGB_8888 copy is drawn, because createSharePic
                                    // recycles the bitmap it receives; this leaves the one Glide
                                    // delivered untouched.
                                    createSharePic(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    // mPath is still null if createSharePic closed the screen
                                    // because the statistics image could not be loaded.
                                    if (mPath != null) {
                                        GlideUtil.load(CountShareActivity.this, mPath, mIvExample);
                                    }
                                }
                            });
                            return false;
                        }
                    })
                    .into(new ImageView(this));
        }
    }

    /**
     * Uses the same two-step async as the avatar path in initData, but draws with no avatar, so
     * the nickname is centered instead of placed beside one.
     */
    public final void createSharePicWithoutAvatar() {
        async(new Runnable() {
            @Override
            public void run() {
                createSharePic(null);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mPath != null) {
                    GlideUtil.load(CountShareActivity.this, mPath, mIvExample);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mIvShareToWechat1.setOnClickListener(v -> shareToWechatZone());
        mIvShareToWechat2.setOnClickListener(v -> shareToWechatFriend());
        mIvShareToQq1.setOnClickListener(v -> shareToQZone());
        mIvShareToQq2.setOnClickListener(v -> shareToQQ());
        mIvShareToDingDing.setOnClickListener(v -> shareToDingTalk());
    }

    public final void shareToQZone() {
        // Passes mPath as it stands, which is null until a picture has been saved.
        QQLoginUtil.shareToQZone(this, mPath);
    }

    public final void shareToQQ() {
        QQLoginUtil.shareToQQ(this, mPath);
    }

    public final void shareToDingTalk() {
        // Failures are only printed; unlike the WeChat shares, no toast is shown.
        try {
            ShareUtil.shareFileToDingTalk(this, "晒成绩", new File(mPath), "image/png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createSharePic(Bitmap userBitmap) {
        // Reads the image named by the img_url extra through BitmapUtil at 1080. A null result
        // closes the screen and leaves mPath unset.
        Bitmap bitmap = BitmapUtil.getBitmap(FileUtils.filePathToUri(mImgUrl), 1080, true);
        if (bitmap == null) {
            closeAct();
            return;
        }
        int bitmapWidth = 960;
        // Scales the image to 960 wide and keeps its aspect, which leaves 60 px margins on the
        // 1080 card. For example, a 1080x1620 source gives 960x1440, with the height truncated to
        // an int.
        int bitmapHeight = (int) (bitmap.getHeight() * bitmapWidth * 1.0f / bitmap.getWidth());
        bitmap = ImageUtil.scale(bitmap, bitmapWidth, bitmapHeight, true);

        Paint paint = new Paint();
        paint.setTypeface(MyApp.getFont());
        paint.setAntiAlias(true);//去除锯齿
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        //设置绘制字体大小
        paint.setTextSize(50);
        // Card height is a fixed 750 with an avatar or 650 without, plus the scaled image and 30
        // px. With the 1440-high image above and an avatar, that comes to 2220.
        int userH = (userBitmap != null ? 750 : 650) + bitmap.getHeight() + 30;
        Bitmap bit_w = Bitmap.createBitmap(1080, userH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bit_w);

        // Fills the card white with a 16 px corner radius; a new bitmap starts transparent, so the
        // cut corners stay transparent.
        RectF rectF = new RectF(0, 0, 1080, userH);
        paint.setColor(Color.WHITE);
        // 绘制圆角矩形
        canvas.drawRoundRect(rectF, 16, 16, paint);
        // Every later draw is shifted 30 px down, so the y values below are in translated
        // coordinates, not card pixels.
        canvas.translate(0, 30);
        String nickname = AccountUtil.getNickname();
        int y;
        if (userBitmap != null) {
            // The avatar goes at (60, 30), scaled to 200x200, and is recycled right after, which
            // is why initData passes a copy.
            canvas.drawBitmap(ImageUtil.scale(userBitmap, 200, 200, true), 60, 30, paint);
            userBitmap.recycle();
            float offsetY = paint.descent() - paint.ascent();
            y = (int) (30 + offsetY);
            paint.setColor(Color.BLACK);
            // The nickname starts 30 px right of the avatar, at x 290, with its baseline 60 px
            // below one text height past the top margin.
            canvas.drawText(nickname, 60 + 200 + 30f, y + 60, paint);
            // Moves down by the avatar's 200 px so the caption falls beneath it.
            canvas.translate(0, 200);//userBitmap大小 px
        } else {
            float textWidth = paint.measureText(nickname);
            float offsetY = paint.descent() - paint.ascent();
            // Centers the nickname: text 300 px wide gives x = (1080 - 300) / 2 = 390.
            float x = (1080.0f - textWidth) / 2;
            y = (int) (30 + offsetY);
            paint.setColor(Color.BLACK);
            canvas.drawText(nickname, x, y, paint);
            //进行平移
            canvas.translate(0, offsetY + 30);//文字高+间距
        }
        paint.setTextSize(60);
        paint.setFakeBoldText(true);
        float offsetY = paint.descent() - paint.ascent();
        // Mode 0 reads as days, 1 as months and any other value as years; for example, 7 in mode 0
        // gives 晒一下我近 7 天的写作数据.
        String dateStr = mDateMode == 0 ? "天" : mDateMode == 1 ? "月" : "年";
        String content = "晒一下我近 " + mDays + " " + dateStr + "的写作数据";
        float textWidth = paint.measureText(content);
        float x = (1080.0f - textWidth) / 2;
        // y carries on from the nickname baseline and adds one line of the larger bold text before
        // the centered caption is drawn.
        y = (int) (y + offsetY);
        canvas.drawText(content, x, y, paint);
        //进行平移
        canvas.translate(0, offsetY + 30);//文字高+间距
        // Drawn at x 60 so the 960 px image sits centered; its top uses y after the further
        // translate of one text height plus 30.
        canvas.drawBitmap(bitmap, 60, y, paint);

        // From here y marks the row under the image. The logo sits at the left, the app name and
        // slogan start at x 320, and a 200 px QR code sits at x 820 with its top raised by one
        // text height so it lines up with the logo.
        y = y + bitmap.getHeight() + 30;
        Bitmap logo = ImageUtil.scale(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), 200, 200, true);
        canvas.drawBitmap(logo, 60, y, paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(50);
        paint.setColor(Color.BLACK);
        offsetY = paint.descent() - paint.ascent();
        String str = getString(R.string.app_name);
        y = (int) (y + offsetY);
        canvas.drawText(str, 320, y, paint);
        paint.setTextSize(40);
        paint.setColor(Color.parseColor("#666666"));
        // The slogan baseline sits one 50-size line height plus 60 px below the app name, because
        // offsetY is not recomputed after switching to size 40.
        canvas.drawText("您贴心的写作助手", 320, y + offsetY + 60, paint);
        canvas.drawBitmap(QrCodeUtil.createQRImage("https://app.example", 200, 200), 820, y - offsetY, paint);


        //绘制完毕后解除画布与位图的绑定
        canvas.setBitmap(null);
        // Saving the finished card sets mPath, which the preview step and all share buttons read.
        mPath = BitmapUtil.saveBitmapTempInStorage(bit_w, true);
    }

    public final void shareToWechatZone() {
        try {
            ShareUtil.shareFileToWxTimeLine(this, "晒成绩", new File(mPath));
        } catch (Exception e) {
            e.printStackTrace();
            MyToastUtil.showToastBottom("分享失败～");
        }
    }

    public final void shareToWechatFriend() {
        try {
            ShareUtil.shareFileToWx(this, "晒成绩", new File(mPath));
        } catch (Exception e) {
            e.printStackTrace();
            MyToastUtil.showToastBottom("分享失败～");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // When the window detaches, everything under StorageHelper's cache path is deleted; errors
        // are only printed.
        super.onDetachedFromWindow();
        try {
            FileUtil.deleteFile(StorageHelper.getCachePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
