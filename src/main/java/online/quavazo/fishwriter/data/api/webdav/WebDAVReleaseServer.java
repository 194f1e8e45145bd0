/*
 * Supplies the host for EasyHttp requests: the address from AccountUtil.getWebDavUrl, or a fixed
 * default server when that value is empty.
 */
package online.quavazo.fishwriter.data.api.webdav;

import com.hjq.http.config.IRequestServer;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.util.AccountUtil;

public class WebDAVReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        String host = AccountUtil.getWebDavUrl();
        if (StrUtil.isEmpty(host)) {
            host = "https://dav.jianguoyun.com/dav/";
        }
        return host;
    }
}
