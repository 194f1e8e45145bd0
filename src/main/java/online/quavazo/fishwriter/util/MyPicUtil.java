/*
 * Loads a book cover into an ImageView with Glide, center-cropped and with rounded corners,
 * falling back to one of four bundled default pictures chosen by a stored setting.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class MyPicUtil {

    /**
     * Returns the drawable id of the chosen default so the caller knows which fallback applies. dp
     * is the corner radius, converted to pixels before use.
     */
    public static int loadBookPic(Context context, String path, ImageView imageView, int dp) {
        String realPath = FileUtils.handleDefBgPic(path);
        RequestOptions requestOptions = new RequestOptions().transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DisplayUtil.dp2px(dp))));
        int defBgPicPlaceHolder = WriteSpUtil.getDefBgPicPlaceHolder();
        int id;
        // Setting values 1 to 3 pick def_pic_2 to def_pic_4; any other value, including 0, picks
        // def_pic_1.
        if (defBgPicPlaceHolder == 1) {
            id = R.drawable.def_pic_2;
        } else if (defBgPicPlaceHolder == 2) {
            id = R.drawable.def_pic_3;
        } else if (defBgPicPlaceHolder == 3) {
            id = R.drawable.def_pic_4;
        } else {
            id = R.drawable.def_pic_1;
        }
        // The path is used only when it is non-empty and the file exists; the default picture then
        // serves as both placeholder and error image.
        if (!StrUtil.isEmpty(realPath) && FileUtil.isFileExist(realPath)) {
            Glide.with(context).load(realPath).error(id).placeholder(id).apply(requestOptions).into(imageView);
        } else {
            Glide.with(context).load(id).apply(requestOptions).into(imageView);
        }
        return id;
    }
}
