/*
 * Renders Markdown into TextViews through one shared Markwon instance. The instance is built on
 * first use with the inline parser, image support for file and network schemes, and Picasso for
 * loading images.
 */
package online.quavazo.fishwriter.util;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import io.noties.markwon.Markwon;
import io.noties.markwon.image.ImagesPlugin;
import io.noties.markwon.image.file.FileSchemeHandler;
import io.noties.markwon.image.network.OkHttpNetworkSchemeHandler;
import io.noties.markwon.image.picasso.PicassoImagesPlugin;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;

import me.zhouzhuo810.magpiex.utils.BaseUtil;

public abstract class LatexUtil {

    public static Markwon markwon;

    /**
     * Builds only while markwon is null; later calls return at once, so the first build's setup
     * serves every view.
     */
    public static void init(float textSize) {
        if (markwon == null) {
            markwon = Markwon.builder(BaseUtil.getApp())
                    .usePlugin(MarkwonInlineParserPlugin.create())
                    .usePlugin(ImagesPlugin.create(new ImagesPlugin.ImagesConfigure() {
                        @Override
                        public void configureImages(@NonNull ImagesPlugin plugin) {
                            plugin.addSchemeHandler(FileSchemeHandler.create());
                            plugin.addSchemeHandler(OkHttpNetworkSchemeHandler.create());
                        }
                    }))
                    .usePlugin(PicassoImagesPlugin.create(Picasso.get()))
                    .build();
        }
    }

    public static void setText(TextView textView, String str) {
        init(textView.getTextSize());
        if (markwon != null) {
            try {
                // A parse or render exception is swallowed without falling back to setText, so the
                // view may keep its previous text.
                markwon.setParsedMarkdown(textView, markwon.toMarkdown(str));
            }catch (Exception e) {
            }
            // Clears the movement method after rendering, so the view does not route touches
            // through one.
            textView.setMovementMethod(null);
        } else {
            textView.setText(str);
        }
    }

}
