/*
 * Talks to a WebDAV server through EasyHttp. It adds PROPFIND and MKCOL request types, checks
 * whether a path exists, creates a directory and lists the backups folder. Listing sends a Depth 1
 * PROPFIND and parses the multistatus XML off the main thread into file items. It sorts them by
 * name in descending order and hands them to the listener on the current activity's UI thread.
 * When more than 30 files come back, those past the first 30 are deleted with DELETE requests
 * whose outcome is not awaited. hrefFileName serves both the parser, as a name fallback, and the
 * delete paths.
 */
package online.quavazo.fishwriter.data.api;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.EasyUtils;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.BodyRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import okhttp3.Request;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.data.api.webdav.XmlRequestBody;
import online.quavazo.fishwriter.data.model.WebDavItem;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds only static helpers and nested types; nothing here creates an instance.
 */
public abstract class WebDAVApi {

    /**
     * Request for the WebDAV PROPFIND method. The depth given at construction is sent as the Depth
     * header: 0 asks about the target alone, 1 also asks about its direct children.
     */
    public static class PropFindRequest extends BodyRequest<PropFindRequest> {

        public final String mDepth;

        public PropFindRequest(LifecycleOwner lifecycle, String depth) {
            super(lifecycle);
            this.mDepth = depth;
        }

        @Override
        public void addRequestHeader(Request.Builder builder, HttpHeaders headers) {
            headers.put("Depth", mDepth);
            super.addRequestHeader(builder, headers);
        }

        @Override
        public void addRequestParams(Request.Builder builder, HttpParams params, String contentType,
                                     IRequestBodyStrategy strategy) {
            // The caller's content type is ignored and application/xml is passed on instead.
            super.addRequestParams(builder, params, "application/xml", strategy);
        }

        @Override
        public String getRequestMethod() {
            return "PROPFIND";
        }
    }

    /**
     * Request for the WebDAV MKCOL method, which creates a collection at the request path; it adds
     * no headers of its own.
     */
    public static class MkColRequest extends BodyRequest<MkColRequest> {

        public MkColRequest(LifecycleOwner lifecycle) {
            super(lifecycle);
        }

        @Override
        public void addRequestHeader(Request.Builder builder, HttpHeaders headers) {
            super.addRequestHeader(builder, headers);
        }

        @Override
        public void addRequestParams(Request.Builder builder, HttpParams params, String contentType,
                                     IRequestBodyStrategy strategy) {
            super.addRequestParams(builder, params, "application/xml", strategy);
        }

        @Override
        public String getRequestMethod() {
            return "MKCOL";
        }
    }

    /**
     * Callbacks for getFileList. Each one is posted to the UI thread of the current activity, and
     * only when such an activity exists.
     */
    public interface GetFileListListener {

        /**
         * Receives a non-empty list of non-directory items, sorted by display name in descending
         * order.
         */
        void onOk(List<WebDavItem> webDavItemList);

        /**
         * Called when the server answered but the parsed list is empty, for example when the
         * folder holds only subfolders or nothing.
         */
        void noFile();

        /**
         * Receives either the HTTP failure or an exception thrown while parsing or sorting.
         */
        void onFail(Throwable e);
    }

    /**
     * Both this listener and ExistDirListener carry no detail, so the cause of a failure is
     * dropped.
     */
    public interface CreateWebDAVDirListener {
        void onOk();

        void onFail();
    }

    public interface ExistDirListener {
        void onOk();

        void onFail();
    }

    /**
     * Relative path of the backups folder; getFileList uses it as the request target.
     */
    public static class GetBackupListApi implements IRequestApi {
        @Override
        public String getApi() {
            return "FishWriter/backups";
        }


        /**
         * Walks the reply as a flat event stream. A response start tag opens a new item, known
         * property tags inside it fill fields, and the response end tag closes it. A response
         * holding a collection tag is dropped as a directory, which with Depth 1 also drops the
         * listed folder itself.
         */
        public static List<WebDavItem> parseWebDavXml(InputStream xmlInputStream) {
            try {
                List<WebDavItem> fileList = new ArrayList<>();
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(xmlInputStream, "UTF-8");
                int eventType = parser.getEventType();
                WebDavItem fileInfo = null;
                boolean isResponse = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            Log.e("xxx", "tagName=" + tagName);
                            if ("response".equalsIgnoreCase(tagName)) {
                                fileInfo = new WebDavItem();
                                isResponse = true;
                            } else if (isResponse && fileInfo != null) {
                                if ("href".equalsIgnoreCase(tagName)) {
                                    // nextText leaves the parser on this element's end tag, so the
                                    // parser.next() at the bottom of the loop resumes after it.
                                    fileInfo.href = parser.nextText().trim();
                                } else if ("displayname".equalsIgnoreCase(tagName)) {
                                    fileInfo.displayName = parser.nextText().trim();
                                } else if ("getcontentlength".equalsIgnoreCase(tagName)) {
                                    fileInfo.size = NumberUtil.toLong(parser.nextText().trim());
                                } else if ("getlastmodified".equalsIgnoreCase(tagName)) {
                                    fileInfo.lastModified = parser.nextText().trim();
                                } else if ("collection".equalsIgnoreCase(tagName)) {
                                    // collection is an empty element, so no text is read for it.
                                    fileInfo.isDirectory = true;
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            String endTagName = parser.getName();
                            if ("response".equalsIgnoreCase(endTagName)) {
                                if (fileInfo != null) {
                                    if (!fileInfo.isDirectory) {
                                        // Items without a displayname element take the last
                                        // segment of their href instead.
                                        if (fileInfo.displayName == null) {
                                            fileInfo.displayName = hrefFileName(fileInfo);
                                        }
                                        fileList.add(fileInfo);
                                    }
                                    // After the reset, property tags that appear outside a
                                    // response are ignored until the next response opens.
                                    fileInfo = null;
                                    isResponse = false;
                                }
                            }
                            break;
                    }
                    eventType = parser.next();
                }
                return fileList;
            } catch (Throwable throwable) {
                // A checked parser or I/O exception leaves as an unchecked throwable, which the
                // catch in getFileList turns into onFail. The helper always throws, so this throw
                // only satisfies the compiler's flow check.
                throw rethrowUnchecked(throwable);
            }
        }

        /**
         * Rethrows any throwable, checked ones included, without declaring it.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            // T is erased at runtime, so this cast performs no check and the original throwable
            // propagates as is.
            throw (T) throwable;
        }
    }

    /**
     * Sends MKCOL to path with no body. Any HTTP success calls onOk and any failure calls onFail.
     */
    public static void createDir(BaseActivity activity, String path, CreateWebDAVDirListener listener) {
        new MkColRequest(activity)
                .api(path).request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                });
    }

    /**
     * Treats a successful Depth 0 PROPFIND on path as proof that the path exists. The reply body
     * is never read, and any failure, whether a missing path or a network error, ends in onFail.
     */
    public static void existDir(BaseActivity activity, String path, ExistDirListener listener) {
        new PropFindRequest(activity, "0")
                .api(path)
                .body(new XmlRequestBody("<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
                        "<D:propfind xmlns:D=\"DAV:\">" +
                        "  <D:allprop/>" +
                        "</D:propfind>"))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onHttpSuccess(String result) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                });
    }

    /**
     * Last path segment of the item's href, as the server sent it. Falls back to displayName.
     */
    public static String hrefFileName(WebDavItem item) {
        if (item.href == null) {
            return item.displayName;
        }
        String href = item.href;
        if (href.endsWith("/")) {
            href = href.substring(0, href.length() - 1);
        }
        // Example: the href /dav/FishWriter/backups/b1.zip/ loses its trailing slash, then
        // everything after the last slash is kept, giving b1.zip. An href with no slash is
        // returned whole, because lastIndexOf gives -1 and the substring starts at 0.
        return href.substring(href.lastIndexOf('/') + 1);
    }

    /**
     * Lists the backups folder with a Depth 1 PROPFIND under the application lifecycle, so the
     * request is not bound to any screen. The reply is taken as a raw InputStream for the pull
     * parser.
     */
    public static void getFileList(GetFileListListener listener) {
        new PropFindRequest(ApplicationLifecycle.getInstance(), "1")
                .api(new GetBackupListApi())
                .body(new XmlRequestBody("<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
                        "<D:propfind xmlns:D=\"DAV:\">" +
                        "  <D:allprop/>" +
                        "</D:propfind>"))
                .request(new OnHttpListener<InputStream>() {
                    @Override
                    public void onHttpSuccess(InputStream result) {
                        Log.e("xxx", "is main thread=" + EasyUtils.isMainThread());
                        // Parsing and sorting run on AsyncExecutor, and each outcome is posted
                        // back through runOnUiThread.
                        AsyncExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    List<WebDavItem> list = GetBackupListApi.parseWebDavXml(result);
                                    if (!list.isEmpty()) {
                                        // Sorts ascending by display name, then reverses: b1, b3,
                                        // b2 becomes b3, b2, b1. A null display name makes
                                        // compareTo throw, and the catch below reports that
                                        // through onFail.
                                        Collections.sort(list, (item, item1) -> item.displayName.compareTo(item1.displayName));
                                        Collections.reverse(list);
                                        // If no activity is current, no callback is made at all;
                                        // the same holds in every branch below.
                                        Activity activity = MyApp.getINSTANCE().getCurrentActivity();
                                        if (activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs on the UI thread. With 32 items, indexes 30
                                                    // and 31 each get a DELETE, and the listener still
                                                    // receives all 32.
                                                    if (list.size() > 30) {
                                                        //删除超出多余30个的旧备份
                                                        try {
                                                            for (int i = 30; i < list.size(); i++) {
                                                                // The delete path is rebuilt from the folder plus
                                                                // the href's last segment. Results are ignored, and
                                                                // the loop does not wait for them.
                                                                WebDavItem item = list.get(i);
                                                                if (!item.isDirectory) {
                                                                    //删除此文件
                                                                    EasyHttp.delete(ApplicationLifecycle.getInstance())
                                                                            .api("FishWriter/backups/" + hrefFileName(item))
                                                                            .request(new OnHttpListener<String>() {
                                                                                @Override
                                                                                public void onHttpSuccess(String result) {

                                                                                }

                                                                                @Override
                                                                                public void onHttpFail(Throwable throwable) {

                                                                                }
                                                                            });

                                                                }
                                                            }
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                    if (listener != null) {
                                                        listener.onOk(list);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        Activity activity = MyApp.getINSTANCE().getCurrentActivity();
                                        if (activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (listener != null) {
                                                        listener.noFile();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    // Reached for parser errors rethrown by parseWebDavXml and for
                                    // failures while sorting.
                                    e.printStackTrace();
                                    Activity activity = MyApp.getINSTANCE().getCurrentActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onFail(e);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // HTTP failures skip parsing and go straight to onFail on the UI thread.
                        throwable.printStackTrace();
                        Activity activity = MyApp.getINSTANCE().getCurrentActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onFail(throwable);
                                    }
                                }
                            });
                        }
                    }
                });
    }
}
