/*
 * Sends a string to a fixed host and port over a one-shot TCP connection on a new thread. It
 * appends "<!--//-->" to each message and reports the outcome through a callback.
 */
package miveren.hlibs.android.community;

import android.content.Context;

import miveren.hlibs.java.A;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketCommunity {
    private Context context;
    private String ip;
    private int port;
    private Socket clientSocket;

    public SocketCommunity(Context context, String clientIp, int port) {
        this.context = context;
        ip = clientIp;
        this.port = port;
    }

    public void sendData(String data, A<Boolean> action){
        String _data = data+"<!--//-->";
        new Thread(() -> {
            try {
                // This local socket shadows the clientSocket field, so the field stays null.
                Socket clientSocket = new Socket();
                clientSocket.connect(new InetSocketAddress(ip, port));
                clientSocket.getOutputStream().write(_data.getBytes("UTF-8"));
                clientSocket.close();
                // The callback runs on the worker thread, not the caller's. It gets true once the
                // bytes are written and the socket is closed, and false on any exception.
                action.a(true);
            } catch (Exception e) {
                e.printStackTrace();
                action.a(false);
            }
        }).start();
    }

}
