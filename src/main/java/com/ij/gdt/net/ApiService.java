package com.ij.gdt.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * Client of the log server, whose address is log_url in api.properties beside this class.
 */
public class ApiService {
    private static ApiService instance;
    private final String logUrl;

    private ApiService() throws IOException {
        Properties properties = new Properties();
        // The name is relative, so the file is looked up in this class's package.
        properties.load(ApiService.class.getResourceAsStream("api.properties"));
        logUrl = properties.getProperty("log_url");
    }

    /**
     * If reading fails, instance stays null and the next call tries again.
     */
    public static synchronized ApiService getInstance() throws IOException {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    /**
     * POSTs the JSON body to the log server; throws when the server can't be reached or refuses.
     */
    public void reportLog(String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(logUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // Encoded as UTF-8 to match the charset in Content-Type.
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any code but 200, even another 2xx, counts as refused.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("log server answered " + connection.getResponseCode());
            }
        } finally {
            // Runs whether the request succeeds or throws.
            connection.disconnect();
        }
    }
}
