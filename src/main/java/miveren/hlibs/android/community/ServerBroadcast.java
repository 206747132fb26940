/*
 * Runs a UDP listener on a background thread that answers discovery and property queries from
 * other hosts and forwards broadcast messages inside the app. Each datagram is unwrapped with
 * ByteUlts. An "iotcast" request gets the relay string, "proto.<name>" gets the stored preference
 * "proto_<name>", and "broadcast:<text>" is re-sent as an Android broadcast Intent carrying the
 * text and the sender IP. Replies go to the sender's address on the same port the listener uses.
 * close shuts the sockets, which ends the loop by making receive fail.
 */
package miveren.hlibs.android.community;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import miveren.hlibs.android.HCommons;
import miveren.hlibs.android.arrays.ByteUlts;
import miveren.hlibs.android.inet.Helper;
import miveren.hlibs.java.A;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ServerBroadcast {
    private DatagramSocket socket;
    public DatagramSocket socketRelay;
    private Context context;
    public A<String> pingbackCallback;
    private Boolean _listened;
    protected String _relay_data;

    public ServerBroadcast(Context context) {
        this.context = context;
    }

    public ServerBroadcast(Context context, String data) {
        this.context = context;
        // In a newly built object _relay_data is still null here, so the ping reply becomes
        // "ping:" plus the given data.
        if (_relay_data == null) _relay_data = "ping:" + data;
    }

    public void startRelayServer(final int port) {
        new Thread(() -> relayBroadcast(port)).start();
    }

    private void relayBroadcast(final int port) {
        try {
            socketRelay = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("0.0.0.0"), port));
            socketRelay.setBroadcast(true);
            // The loop has no exit of its own. Any exception, including the one receive throws
            // after close, ends the thread silently.
            while (true) {
                // A fresh buffer for each packet keeps bytes from earlier packets out of the next
                // one.
                byte[] buf = new byte[15000];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socketRelay.receive(packet);
                // Skips packets whose sender address Helper.isLocalIp accepts.
                if (Helper.isLocalIp(packet.getAddress().getHostAddress())) continue;
                // A packet without the frame header makes unpackageByte return null. getString
                // then catches the resulting exception and returns "", so the packet falls through
                // every branch.
                String DataRecv = ByteUlts.getString(ByteUlts.unpackageByte(packet.getData()));
                // ping command
                if (DataRecv.equals("iotcast")) {
                    // This default reply applies only when no data was given at construction.
                    if (_relay_data == null) _relay_data = "ping:h_server" + ".2";
                    byte[] resByte = ByteUlts.packagesByte(_relay_data.getBytes("UTF-8"));
                    DatagramPacket sendPacket = new DatagramPacket(resByte, resByte.length, packet.getAddress(), port);
                    socketRelay.send(sendPacket);
                    // Sleeps 200 ms after each reply, which delays the next receive.
                    Thread.sleep(200);
                } else if (DataRecv.startsWith("proto.")) {
                    // For example, "proto.temp" looks up the key "proto_temp" and replies
                    // "proto:temp:<value>". A missing or empty value sends nothing.
                    String _value = PreferenceManager.getDefaultSharedPreferences(context).getString("proto_" + DataRecv.substring(6), "");
                    if (!_value.equals("")) {
                        byte[] resByte = ByteUlts.packagesByte(("proto:" + DataRecv.substring(6) + ":" + _value).getBytes("UTF-8"));
                        DatagramPacket sendPacket = new DatagramPacket(resByte, resByte.length, packet.getAddress(), port);
                        socketRelay.send(sendPacket);
                        Thread.sleep(200);
                    }
                } else {
                    if (DataRecv.startsWith("broadcast:")) {
                        Intent share = new Intent();
                        share.setAction(HCommons.ACTION_IOT_BROADCAST);
                        share.putExtra(Intent.EXTRA_TEXT, DataRecv.substring(10));
                        share.putExtra(HCommons.EXTRA_IP, packet.getAddress().getHostAddress());
                        share.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        context.sendBroadcast(share);
                    }
                }
                // Every non-empty message, of whatever kind, also goes to the callback as
                // "message|senderIp".
                if (pingbackCallback != null && !DataRecv.equals(""))
                    pingbackCallback.a(DataRecv + "|" + packet.getAddress().getHostAddress());
            }
        } catch (Exception ignored) {
        }
    }


    public void close() {
        try {
            if (socketRelay != null) socketRelay.close();
            if (socket != null) socket.close();
        } catch (Exception ignore) {
        }
    }
}
