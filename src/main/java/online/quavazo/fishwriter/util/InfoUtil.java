/*
 * Shows a read-only info dialog for a WriteBookBox. A category shows its name and its modified and
 * created times. A work also shows volume, chapter and word counts, outline counts taken from
 * WriteChapterDao, and an estimated fee based on its punctuated character count.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;

import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;

import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;

public abstract class InfoUtil {

    public static void showDetailInfoOfBook(Context context, WriteBookBox box) {
        if (box.isType()) {
            DialogUtils.showConfirmMsgDialog(context, "作品分类详细信息",
                    "作品分类名："+box.getName()+"\n" +
                            "修改时间："+ DateUtil.formatDate(box.getUpdateTime(), "yyyy/MM/dd HH:mm")+"\n" +
                            "创建时间："+DateUtil.formatDate(box.getCreateTime(), "yyyy/MM/dd HH:mm"),
                    "我知道了", null);
        } else {
            // tsc is shown as the outline count with punctuation, and tst as the count without.
            Long tsc = WriteChapterDao.charCountOfBook(true, box.getId());
            Long tst = WriteChapterDao.textCountOfBook(true, box.getId());
            String yjStr = "";
            Long price = box.getFeePrice();
            if (price != null && price > 0) {
                // A book's own price is divided by 100, then by 1000, then multiplied by the
                // punctuated char count; price 2000 with 50000 chars gives 20 × 50 = 1000.00.
                yjStr = "\n累计预估稿费：¥ "+ NumberUtil.formatFloatWithDecimal(price/100f/1000f*(box.getCharCount()), 2);
            } else {
                // Without a positive book price, the global fee is used with no division by 100,
                // so a fee of 15 with 50000 chars gives 750.00.
                yjStr = "\n累计预估稿费：¥ "+ NumberUtil.formatFloatWithDecimal(WriteSpUtil.getFeePrice()/1000f*(box.getCharCount()), 2);
            }
            DialogUtils.showConfirmMsgDialog(context, "作品详细信息",
                    "作品名："+box.getName()+"\n" +
                            "分卷数："+box.getJuanCount()+"\n" +
                            "章节数："+box.getChapterCount()+"\n" +
                            "正文字数(纯文字)："+box.getTextCount()+"\n" +
                            "正文字数(带标点)："+box.getCharCount()+"\n" +
                            "大纲字数(纯文字)："+tst+"\n" +
                            "大纲字数(带标点)："+tsc+
                            yjStr+"\n" +
                            "修改时间："+DateUtil.formatDate(box.getUpdateTime(), "yyyy/MM/dd HH:mm")+"\n" +
                            "创建时间："+DateUtil.formatDate(box.getCreateTime(), "yyyy/MM/dd HH:mm"),
                    "我知道了", null);
        }

    }

}
