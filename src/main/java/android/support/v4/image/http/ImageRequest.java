package android.support.v4.image.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * One GET of an image. After a successful open, response holds the answer and getInputStream
 * its body until close. Only http is served: Android's own legacy org.apache.http.conn.ssl
 * classes shadow those httpclient's TLS support needs.
 */
public class ImageRequest {
    public HttpResponse response;
    private CloseableHttpClient client;

    /**
     * True only when the server answers 200 with a body. Any other answer is closed at once.
     */
    public boolean open(String url) {
        try {
            client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
            response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
                return true;
            }
        } catch (Exception e) {
            // An unreachable host or a malformed url fails like a bad answer.
        }
        close();
        return false;
    }

    public InputStream getInputStream() throws IOException {
        return response.getEntity().getContent();
    }

    public void close() {
        try {
            if (response instanceof CloseableHttpResponse) {
                ((CloseableHttpResponse) response).close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            // Nothing is left to release.
        }
    }
}
