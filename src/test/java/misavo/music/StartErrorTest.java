package misavo.music;

import android.app.Fragment;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import misavo.music.Login.LoginActivity;
import misavo.music.Splash.SplashActivity;
import misavo.music.backend.BackendServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartErrorTest extends AppCase {

    @Test
    public void startWithoutBackendShowsErrorScreenAndRefreshRetries() throws Exception {
        server.stop();
        SplashActivity splash = launch(SplashActivity.class, null);
        until(() -> splash.getFragmentManager().findFragmentById(android.R.id.content) instanceof misavo.music.Error.Error);
        Fragment error = splash.getFragmentManager().findFragmentById(android.R.id.content);
        ViewGroup balls = error.getView().findViewById(R.id.error_physic_layout);
        until(() -> balls.getChildCount() == 51);
        assertNull(shadowOf(splash).getNextStartedActivity());

        server = BackendServer.start();
        error.getView().findViewById(R.id.button_container).performClick();

        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keywordReplyThatIsNotJsonLeavesTheSplash() throws Exception {
        server.stop();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer backend = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        backend.setHttpsConfigurator(new HttpsConfigurator(tls));
        List<String> answered = new CopyOnWriteArrayList<>();
        backend.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith("/kwlist") ? "<html>busy</html>" : "{\"data\":\"error\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.add(path);
        });
        backend.start();
        try {
            SplashActivity splash = launch(SplashActivity.class, null);
            until(() -> answered.contains("/bo/api/kwlist") && answered.contains("/bo/api/user"));
            idle(500);
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
            assertNull(splash.getFragmentManager().findFragmentById(android.R.id.content));
        } finally {
            backend.stop(0);
            server = BackendServer.start();
        }
    }
}
