/*
 * Provides static helpers for a servlet-style wrapper: one reads a whole request body into a JSON
 * object, and the other writes a JSON object as a complete UTF-8 response with status 200.
 */
package cg.cz.support;

import cg.cz.server.IZdrResponseWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class ServletHelper {

    public static void processOutputJson(IZdrResponseWrapper responseWrapper, JSONObject output) throws IOException {
        // Write out the passed response value as json
        String outputText = output.toString();
        // Encoded before the headers are set, so Content-Length counts bytes, not characters; for
        // example "é" is one char but two UTF-8 bytes.
        byte[] outputBytes = outputText.getBytes(StandardCharsets.UTF_8);
        responseWrapper.setStatus(200);
        responseWrapper.setContentType("application/json;charset=UTF-8");
        responseWrapper.setContentLength(outputBytes.length);
        OutputStream outputStream = responseWrapper.getOutputStream();
        try {
            outputStream.write(outputBytes);
        } finally {
            outputStream.close();
        }

    }

    public static JSONObject readerToJson(BufferedReader postBodyReader) throws IOException {
        try {
            String postBodyText = IOUtils.toString(postBodyReader);
            return new JSONObject(postBodyText);
        } finally {
            // Closes the reader even when the text is not valid JSON and the JSONObject
            // constructor throws.
            postBodyReader.close();
        }
    }
}
