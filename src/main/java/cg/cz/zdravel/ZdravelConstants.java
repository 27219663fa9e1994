/*
 * Holds the fixed endpoint addresses, each in a production and a test variant, along with a
 * boundary string and the client id, and names UTF-8 as the text encoding.
 */
package cg.cz.zdravel;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ZdravelConstants {
    public static final String AUTH_ZDRAVEL_TOKEN_URL = "https://auth.zdravel.cz/token";
    public static final String AUTH_ZDRAVEL_TOKEN_URL_TEST = "https://preauth.zdravel.cz/token";

    public static final String AUTH_ZDRAVEL_CHECK_URL_TEST = "https://precontacts.zdravel.cz/api/zdravelcheck";
    public static final String AUTH_ZDRAVEL_CHECK_URL = "https://contacts.zdravel.cz/api/zdravelcheck";

    public static final String AUTH_ZDRAVEL_VIEW_URL_TEST = "https://preportal.zdravel.cz/view";
    public static final String AUTH_ZDRAVEL_VIEW_URL = "https://portal.zdravel.cz/view";

    public static final String AUTH_ZDRAVEL_GATE_URL_TEST = "https://pregate.zdravel.cz/api/gate";
    public static final String AUTH_ZDRAVEL_GATE_URL = "https://gate.zdravel.cz/api/gate";

    // Application specific
    public static final String CLIENTID = "YOUR_CLIENT_ID";
    public static final String BOUNDARY = "7d1a23360330";

    /**
     * Always returns UTF-8; callers that encode or decode text through this method share that
     * single choice.
     */
    public static Charset getZdravelEncoding() {
        return StandardCharsets.UTF_8;
    }
}
