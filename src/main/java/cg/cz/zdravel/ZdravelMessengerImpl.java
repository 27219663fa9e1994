/*
 * Performs one call per invoke. It builds a fresh HttpClient from the request settings, adding a
 * self-signed-certificate socket factory or a proxy when asked for. It then posts the function's
 * body with Host, optional From and Content-Type headers, and lets the function convert the reply
 * into JSON. The status code and that JSON text become the returned response. Once created, the
 * client and the response are closed on every path, and any exception is printed and rethrown
 * unchanged.
 */
package cg.cz.zdravel;

import cg.cz.support.Support;
import cg.cz.zdravel.config.ProxyConfig;
import cg.cz.zdravel.config.ServerRequest;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZdravelMessengerImpl implements ZdravelMessenger {

    private static final Logger logger = LoggerFactory.getLogger(ZdravelMessengerImpl.class);

    @Override
    public ZdravelResponse invoke(ServerRequest serverRequest, ZdravelFunction function) throws Exception {
        logger.info(String.format("+invoke|%s|%s", serverRequest, function));

        ZdravelResponse result = null;
        try {
            HttpClientBuilder clientBuilder = HttpClients.custom();

            // Boolean.TRUE.equals treats a null flag as false instead of throwing on unboxing.
            if (Boolean.TRUE.equals(serverRequest.getInsecure())) {
                logger.info(String.format("enableInsecure"));
                Support.enableInsecure(clientBuilder);
            }

            ProxyConfig proxy = serverRequest.getProxyConfig();
            if (proxy != null) {
                logger.info(String.format("enableProxy"));
                Support.enableProxy(clientBuilder, proxy);
            }

            CloseableHttpClient httpClient = clientBuilder.build();

            try {
                HttpEntity entity = function.buildBody();

                HttpPost httpPost = new HttpPost(function.getUrl());

                httpPost.addHeader("Host", Support.getHost(function.getUrl()));

                // Add From header to request if desired
                String from = function.getFrom();
                if (from != null) {
                    httpPost.addHeader("From", from);
                }

                httpPost.addHeader("Content-Type", function.getContentType());

                httpPost.setEntity(entity);

                CloseableHttpResponse response = httpClient.execute(httpPost);
                try {
                    // The request entity variable is reused for the response body, which may be
                    // null when the reply has none.
                    entity = response.getEntity();
                    ZdravelFunctionResult zdravelResult = function.generateJsonResult(entity);

                    // The result JSON is turned back into text here and parsed again by
                    // ZdravelResponseImpl.getJson.
                    result = new ZdravelResponseImpl(response.getStatusLine().getStatusCode(), zdravelResult.getResultJson().toString());

                    // ensure the response body is fully consumed
                    EntityUtils.consume(entity);
                } finally {
                    // Closing the response and then the client releases the connection even if the
                    // conversion fails.
                    response.close();
                }
            } finally {
                httpClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        logger.info(String.format("-invoke|%s|%s", serverRequest, function, result));
        return result;
    }
}
