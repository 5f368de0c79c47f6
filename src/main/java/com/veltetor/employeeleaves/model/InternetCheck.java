package com.veltetor.employeeleaves.model;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Finds out off the main thread whether the HR server at AppConfig.baseUrl can be reached, then
 * hands the answer to the consumer on the main thread.
 */
public class InternetCheck extends AsyncTask<Void, Void, Boolean> {

    public interface Consumer {
        void accept(boolean isConnected);
    }

    private final Consumer mConsumer;

    public InternetCheck(Consumer consumer) {
        mConsumer = consumer;
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try (Socket socket = new Socket()) {
            URL url = new URL(AppConfig.baseUrl);
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), 1500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isConnected) {
        mConsumer.accept(isConnected);
    }
}
