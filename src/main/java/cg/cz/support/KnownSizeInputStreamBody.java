/*
 * Wraps a byte array as a multipart stream part with the given content type and file name.
 */
package cg.cz.support;

import java.io.ByteArrayInputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

public class KnownSizeInputStreamBody extends InputStreamBody {

    private final long contentLength;

    public KnownSizeInputStreamBody(final byte[] xmlDocumentData, final ContentType contentType, final String fileName) {
        super(new ByteArrayInputStream(xmlDocumentData), contentType, fileName);
        // Taken from the array, so the part reports its exact size instead of an unknown stream
        // length.
        this.contentLength = xmlDocumentData.length;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }
}
