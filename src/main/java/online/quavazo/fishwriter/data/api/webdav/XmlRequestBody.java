/*
 * Wraps a fixed XML string as an OkHttp request body. The bytes are computed once in the
 * constructor, so the declared content length always matches what writeTo sends, and the body can
 * be written repeatedly.
 */
package online.quavazo.fishwriter.data.api.webdav;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class XmlRequestBody extends RequestBody {

    public final String mText;
    public final byte[] mBytes;

    public XmlRequestBody(String text) {
        mText = text;
        mBytes = text.getBytes();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("text/xml; charset=utf-8");
    }

    @Override
    public long contentLength() {
        return mBytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mBytes, 0, mBytes.length);
    }

    @Override
    public String toString() {
        return mText;
    }
}
