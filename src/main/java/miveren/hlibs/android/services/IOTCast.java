/*
 * Runs a LAN discovery and transfer layer as an Android service with static helpers. One static
 * ServerBroadcast runs a relay server on BROADCAST_PORT. Whichever of onCreate, onStartCommand or
 * a scan or broadcast helper runs first creates it. Before Android O the service re-arms an
 * AlarmManager alarm that sends ACTION_REFRESH every 30 seconds, and a refresh reopens the relay
 * socket if it has closed. UDP helpers send one packaged datagram to BROADCAST_ADDRESS on a
 * short-lived thread. TCP and stream helpers send a packaged header and read a length-headed reply
 * on their own thread.
 */
package miveren.hlibs.android.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import miveren.hlibs.android.HCommons;
import miveren.hlibs.android.arrays.ByteUlts;
import miveren.hlibs.android.community.ServerBroadcast;
import miveren.hlibs.android.helper.Indentity;
import miveren.hlibs.android.systems.Systems;
import miveren.hlibs.java.A;
import miveren.hlibs.java.A1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class IOTCast extends Service {
    /**
     * Value of Systems.getIntTimeSpan when the refresh alarm was last scheduled. 0 means this
     * instance has not scheduled it, which stays true on Android O and later because schemeUpdate
     * schedules nothing there.
     */
    private int mPreSchemeUpdate = 0;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Refresh starts are throttled: the relay is started or reopened only if more than 30 on
        // the Systems.getIntTimeSpan clock have passed since the last scheduling, or none has
        // happened. With mPreSchemeUpdate 100, a refresh at 120 returns early without re-arming
        // the alarm, while one at 131 proceeds.
        if(ACTION_REFRESH.equals(intent.getAction())) {
            if(!(Systems.getIntTimeSpan() - mPreSchemeUpdate < 30) || mPreSchemeUpdate == 0){
                if(serverBroadcast == null){
                    serverBroadcast = new ServerBroadcast(this, Indentity.getIndentity(this) + NAME);
                    serverBroadcast.startRelayServer(BROADCAST_PORT);
                }
                else{
                    // An existing broadcaster is reused and only its relay socket is reopened when
                    // missing or closed. Its identity and the pingbackCallback set earlier are
                    // kept.
                    if(serverBroadcast.socketRelay == null || serverBroadcast.socketRelay.isClosed()) {
                        serverBroadcast.startRelayServer(BROADCAST_PORT);
                    }
                }
            }else{
                return START_NOT_STICKY;
            }
        }
        // Non-refresh starts and refreshes that passed the throttle both re-arm the alarm.
        // START_NOT_STICKY stops the system from recreating a killed service, so on pre-O builds
        // the alarm is what starts it again.
        schemeUpdate();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is used only through start intents and
        // the static methods.
        return null;
    }

    /**
     * Intent action the repeating alarm delivers to onStartCommand, marking a start as a periodic
     * refresh subject to the throttle.
     */
    public static String ACTION_REFRESH = "act.refresh";

    private void schemeUpdate() {
        Intent receiver = new Intent(this, IOTCast.class);
        receiver.setAction(ACTION_REFRESH);
        // On Android O and later nothing is scheduled, so refreshes come only from explicit
        // starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent on every call.
            // AlarmManager replaces an existing alarm for an equal PendingIntent, so repeated
            // calls keep a single alarm instead of stacking them.
            final PendingIntent pending = PendingIntent.getService(this,
                    0, receiver,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarms = (AlarmManager) this
                    .getSystemService(Context.ALARM_SERVICE);
            // First firing is 30000 ms from now, then every 30000 ms on the wall clock (RTC, which
            // does not wake a sleeping device).
            long firstTime = System.currentTimeMillis();
            firstTime += 30000;
            // Records the scheduling time that the throttle in onStartCommand compares against.
            mPreSchemeUpdate = Systems.getIntTimeSpan();
            alarms.setRepeating(AlarmManager.RTC, firstTime, 30000,
                    pending);
        }
    }

    private static final int TIME_OUT = 30000;
    /**
     * Process-wide relay shared by the service and all static helpers. It is created with
     * Indentity.getIndentity plus NAME, so a helper that creates it before onCreate has run gets
     * an empty NAME suffix.
     */
    public static ServerBroadcast serverBroadcast;

    /**
     * Blocks until buff is full, looping because InputStream.read may return fewer bytes than
     * asked. A stream that ends early raises EOFException, which each reply reader catches and
     * turns into the error callback.
     */
    private static void readFully(InputStream in, byte[] buff) throws IOException {
        int off = 0;
        while (off < buff.length) {
            int n = in.read(buff, off, buff.length - off);
            if (n == -1) {
                throw new EOFException();
            }
            off += n;
        }
    }
    /**
     * Port used by the relay server, the UDP datagrams and every direct TCP connection.
     */
    public static int BROADCAST_PORT = 2689;
    /** Where scans and broadcasts go: the whole LAN unless -Dhlibs.iotcast.address names another host. */
    public static String BROADCAST_ADDRESS = System.getProperty("hlibs.iotcast.address", "255.255.255.255");
    /**
     * Label suffix added to the identity. onCreate fills it once with the device name in angle
     * brackets, and it stays empty until then.
     */
    private static String NAME = "";

    /**
     * Sends one discovery datagram after making sure the relay runs. Assigning pingbackCallback
     * replaces any callback set by an earlier scan or broadcast.
     */
    public static void scanNearby(Context context, A<String> pingbackCallback){
        if(serverBroadcast == null){
            serverBroadcast = new ServerBroadcast(context, Indentity.getIndentity(context) + NAME);
            serverBroadcast.startRelayServer(BROADCAST_PORT);
        }
        serverBroadcast.pingbackCallback = pingbackCallback;
        // Network I/O runs on a fresh thread because Android forbids it on the main thread.
        // Failures are only printed, and the finally block closes the socket whether the send
        // succeeds or not.
        Thread thread = new Thread(() -> {
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);

                // Payload is the UTF-8 bytes of iotcast passed through ByteUlts.packagesByte, the
                // same wrapping every message in this class gets.
                byte[] message = ByteUlts.packagesByte("iotcast".getBytes("UTF-8"));
                DatagramPacket packet = new DatagramPacket(message, message.length, InetAddress.getByName(BROADCAST_ADDRESS), BROADCAST_PORT);
                socket.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                if(socket != null){
                    socket.close();
                }
            }
        });
        thread.start();
    }

    /**
     * Same path as scanNearby, but the text is proto. followed by proto; for example, proto light
     * sends proto.light.
     */
    public static void scanProto(Context context, String proto, A<String> pingbackCallback){
        if(serverBroadcast == null){
            serverBroadcast = new ServerBroadcast(context, Indentity.getIndentity(context) + NAME);
            serverBroadcast.startRelayServer(BROADCAST_PORT);
        }
        serverBroadcast.pingbackCallback = pingbackCallback;
        Thread thread = new Thread(() -> {
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);

                byte[] message = ByteUlts.packagesByte(("proto." + proto).getBytes("UTF-8"));
                DatagramPacket packet = new DatagramPacket(message, message.length, InetAddress.getByName(BROADCAST_ADDRESS), BROADCAST_PORT);
                socket.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                if(socket != null){
                    socket.close();
                }
            }
        });
        thread.start();
    }


    /**
     * Same datagram path as the scans with payload broadcast: plus data; for example, data hi
     * gives broadcast:hi.
     */
    public static void sendBroadCast(Context context, String data, A<String> pingbackCallback){
        if(serverBroadcast == null){
            serverBroadcast = new ServerBroadcast(context, Indentity.getIndentity(context) + NAME);
            serverBroadcast.startRelayServer(BROADCAST_PORT);
        }
        serverBroadcast.pingbackCallback = pingbackCallback;

        Thread thread = new Thread(() -> {
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);

                byte[] message = ByteUlts.packagesByte(("broadcast:" + data).getBytes("UTF-8"));
                DatagramPacket packet = new DatagramPacket(message, message.length, InetAddress.getByName(BROADCAST_ADDRESS), BROADCAST_PORT);
                socket.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                if(socket != null){
                    socket.close();
                }
            }
        });
        thread.start();
    }

    /**
     * Sends the same broadcast:message datagram as sendBroadCast but neither creates the relay nor
     * sets pingbackCallback, and context is not used.
     */
    public static void sendStringBroadCast(Context context, String message){
        Thread thread = new Thread(() -> {
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);

                byte[] bmessage = ByteUlts.packagesByte(("broadcast:" + message).getBytes("UTF-8"));
                DatagramPacket packet = new DatagramPacket(bmessage, bmessage.length, InetAddress.getByName(BROADCAST_ADDRESS), BROADCAST_PORT);
                socket.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                if(socket != null){
                    socket.close();
                }
            }
        });
        thread.start();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // NAME is static, so it is computed at most once per process. If the lookup below throws,
        // NAME stays empty and a later onCreate tries again.
        if (NAME.equals("")) {
            // Models whose name starts with the checked prefix take their label from getType on a
            // settings provider URI. Every other model uses Build.MODEL.
            if (Build.MODEL.startsWith("wanda")) {
                try {
                    ContentResolver contentResolver = this.getContentResolver();
                    Uri uri = Uri.parse("content://vsys.providers.settings?device.name");
                    NAME = "<" + contentResolver.getType(uri) + ">";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                NAME = "<" + Build.MODEL + ">";
            }
        }
        // Ensures the relay runs as soon as the service exists, now with NAME filled in.
        if(serverBroadcast == null){
            serverBroadcast = new ServerBroadcast(this, Indentity.getIndentity(this) + NAME);
            serverBroadcast.startRelayServer(BROADCAST_PORT);
        }
    }

    /**
     * Opens a TCP connection to host on BROADCAST_PORT, sends header/msg/ packaged, and reads one
     * reply. The decoded reply text goes to response; for example, header info and msg x send
     * info/x/.
     */
    public static void sendString( final String host, final String header, final String msg, final A<String> response,  final Runnable error) {
        Thread thread = new Thread(() -> {
            // Connect or write failures reach the outer catch and run error without printing.
            // Failures while reading the reply are printed and also run error. Try-with-resources
            // closes the socket in both cases.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, BROADCAST_PORT));
                socket.setKeepAlive(true);
                OutputStream stream = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                String req = header + "/" + msg + "/";
                byte[] reqByte = ByteUlts.packagesByte(req.getBytes("UTF-8"));
                stream.write(reqByte);
                stream.flush();
                try {
                    // The reply starts with a 5-byte header whose ByteUlts.getLenght value is the
                    // number of body bytes that follow. The body is read in chunks of at most 16
                    // KiB; a length of 40000 gives reads of 16384, 16384 and 7232 bytes.
                    byte[] length = new byte[5];
                    readFully(in, length);
                    int renpLength = ByteUlts.getLenght(length);

                    ByteArrayOutputStream outbuilder = new ByteArrayOutputStream();

                    // Header bytes are written first so that unpackageByte receives header and
                    // body together. A length of 0 or less skips the loop, leaving only the
                    // header.
                    outbuilder.write(length);
                    if (renpLength > 0) {
                        int readed = 0;
                        while (readed < renpLength) {
                            int cap  = renpLength - readed;
                            if(cap > 16 * 1024){
                                cap = 16 * 1024;
                            }

                            byte[] buff = new byte[cap];
                            readFully(in, buff);
                            outbuilder.write(buff);
                            readed += buff.length;
                        }
                    }
                    byte[] retour = outbuilder.toByteArray();
                    String json = ByteUlts.getString(ByteUlts.unpackageByte(retour));
                    // An exception thrown by response itself is caught below and also runs error.
                    if (response != null)
                        response.a(json);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (error != null) error.run();
                }
            } catch (IOException e) {
                if(error != null){
                    error.run();
                }
            }
        });
        thread.start();
    }

    /**
     * Uploads input to host: first a packaged upload/folder/name header, then the raw bytes of
     * input with no length prefix, in 16 KiB reads.
     */
    public static void socketUpload(final String host, final String name, final String folder, final InputStream input, final A1<Long, Boolean> feedback, final Runnable error){
        Thread thread = new Thread(() -> {
            try {
                Socket soc = new Socket();
                soc.setKeepAlive(true);
                soc.connect(new InetSocketAddress(host,BROADCAST_PORT));
                final int iLength = 16 * 1024;

                byte[] buff = new byte[iLength];
                OutputStream send = soc.getOutputStream();
                byte[] filename = ("upload/" + folder + "/" + name).getBytes("UTF-8");
                byte[] bName = ByteUlts.packagesByte(filename);
                send.write(bName);
                int time = Systems.getIntTimeSpan();
                long up = 0;
                do {
                    int i = input.read(buff, 0, iLength);
                    if (i == -1)
                        break;
                    int nextTime = Systems.getIntTimeSpan();
                    up += i;
                    // Progress is reported only when the clock has moved by more than 1 since the
                    // last report; for example, readings 10 then 11 report nothing, and 12
                    // reports. The value up counts bytes read, including the chunk written just
                    // after.
                    if (nextTime - time > 1) {
                        time = nextTime;
                        feedback.a(up,false);
                    }
                    send.write(buff, 0, i);
                }
                while (true);
                // Closing the socket's output stream closes the socket, and it is the only
                // end-of-data marker sent. No reply is read, and input is left open for the
                // caller.
                send.close();
                feedback.a(up,true);
            }catch (IOException e){
                if(error != null){
                    error.run();
                }
            }
        });
        thread.start();
    }

    /**
     * Sends only a packaged uploadstring/folder/name header with no body, then reads a
     * length-headed reply exactly as sendString does.
     */
    public static void socketUploadString(final String host, final String name, final String folder, final A<String> response, final Runnable error){
        Thread thread = new Thread(() -> {
            try (Socket soc = new Socket()) {
                soc.connect(new InetSocketAddress(host, BROADCAST_PORT));
                soc.setKeepAlive(true);
                OutputStream stream = soc.getOutputStream();
                InputStream in = soc.getInputStream();
                byte[] filename = ("uploadstring/" + folder + "/" + name).getBytes("UTF-8");
                byte[] bName = ByteUlts.packagesByte(filename);
                stream.write(bName);
                stream.flush();
                try {
                    byte[] length = new byte[5];
                    readFully(in, length);
                    int renpLength = ByteUlts.getLenght(length);

                    ByteArrayOutputStream outbuilder = new ByteArrayOutputStream();

                    outbuilder.write(length);
                    if (renpLength > 0) {
                        int readed = 0;
                        while (readed < renpLength) {
                            int cap  = renpLength - readed;
                            if(cap > 16 * 1024){
                                cap = 16 * 1024;
                            }

                            byte[] buff = new byte[cap];
                            readFully(in, buff);
                            outbuilder.write(buff, 0, cap);
                            readed += cap;
                        }
                    }
                    byte[] retour = outbuilder.toByteArray();
                    String json = ByteUlts.getString(ByteUlts.unpackageByte(retour));
                    // Streams and socket are closed before response runs. The later
                    // try-with-resources close then has no further effect.
                    stream.close();
                    in.close();
                    soc.close();

                    if (response != null)
                        response.a(json);

                } catch (Exception e) {
                    if (error != null) error.run();
                }
            } catch (IOException e) {
                if(error != null){
                    error.run();
                }
            }

        });

    // Starts the worker, and the method returns at once. Results arrive only through response or
    // error, on that worker thread.
    thread.

    start();

}

    /**
     * Same exchange as sendString over a connection the caller has already opened. Both ins and
     * out are closed once a reply is read or reading it fails, so they can't be reused; if the
     * first write throws, they are left open.
     */
    public static void sendStreamString(final InputStream ins, final OutputStream out, final String header, final String msg, final A<String> response, final Runnable error){
        Thread thread = new Thread(() -> {
            try {
                final int iLength = 16 * 1024;
                String req = header + "/" + msg + "/";
                byte[] reqByte = ByteUlts.packagesByte(req.getBytes("UTF-8"));
                out.write(reqByte);
                out.flush();
                try {
                    byte[] length = new byte[5];
                    readFully(ins, length);
                    int renpLength = ByteUlts.getLenght(length);
                    ByteArrayOutputStream outbuilder = new ByteArrayOutputStream();
                    outbuilder.write(length);
                    if (renpLength > 0) {
                        int readed = 0;
                        while (readed < renpLength) {
                            int cap  = renpLength - readed;
                            // Same 16 KiB chunking as the socket variants, through iLength.
                            if(cap > iLength){
                                cap = iLength;
                            }

                            byte[] buff = new byte[cap];
                            readFully(ins, buff);
                            outbuilder.write(buff);
                            readed += buff.length;
                        }
                    }
                    byte[] retour = outbuilder.toByteArray();
                    String json = ByteUlts.getString(ByteUlts.unpackageByte(retour));
                    out.close();
                    ins.close();
                    if (response != null){
                        response.a(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Close failures are ignored so that error still runs.
                    try { ins.close(); out.close(); } catch (IOException ignored) { }
                    if (error != null) error.run();
                }
            } catch (IOException e) {
                if(error != null){
                    error.run();
                }
            }
        });
        thread.start();
    }

    /**
     * Same upload sequence as socketUpload, but on a caller-supplied out, which is closed at the
     * end; input is not closed.
     */
    public static void StreamUpload(final OutputStream out, final String name, final String folder, final InputStream input, final A1<Long, Boolean> feedback, final Runnable error){
        Thread thread = new Thread(() -> {
            try {
                final int iLength = 16 * 1024;
                byte[] buff = new byte[iLength];
                byte[] filename = ("upload/" + folder + "/" + name).getBytes("UTF-8");
                byte[] bName = ByteUlts.packagesByte(filename);
                out.write(bName);
                int time = Systems.getIntTimeSpan();
                long up = 0;
                do {
                    int i = input.read(buff, 0, iLength);
                    if (i == -1)
                        break;
                    int nextTime = Systems.getIntTimeSpan();
                    up += i;
                    if (nextTime - time > 1) {
                        time = nextTime;
                        feedback.a(up,false);
                    }
                    out.write(buff, 0, i);
                }
                while (true);
                out.close();
                feedback.a(up,true);
            }catch (IOException e){
                if(error != null){
                    error.run();
                }
            }
        });
        thread.start();
    }

    /**
     * Same exchange as socketUploadString over caller-supplied streams, closed under the same
     * conditions as in sendStreamString.
     */
    public static void StreamUploadString(final InputStream ins, final OutputStream out, final String name, final String folder,final A<String> response, final Runnable error){
        Thread thread = new Thread(() -> {
            try {
                final int iLength = 16 * 1024;
                byte[] filename = ("uploadstring/" + folder + "/" + name).getBytes("UTF-8");
                byte[] bName = ByteUlts.packagesByte(filename);
                out.write(bName);
                out.flush();
                try {
                    byte[] length = new byte[5];
                    readFully(ins, length);
                    int renpLength = ByteUlts.getLenght(length);
                    ByteArrayOutputStream outbuilder = new ByteArrayOutputStream();
                    outbuilder.write(length);
                    if (renpLength > 0) {
                        int readed = 0;
                        while (readed < renpLength) {
                            int cap  = renpLength - readed;
                            if(cap > 16 * 1024){
                                cap = 16 * 1024;
                            }

                            byte[] buff = new byte[cap];
                            readFully(ins, buff);
                            outbuilder.write(buff, 0, cap);
                            readed += cap;
                        }
                    }
                    byte[] retour = outbuilder.toByteArray();
                    String json = ByteUlts.getString(ByteUlts.unpackageByte(retour));
                    ins.close();
                    out.close();
                    if (response != null)
                        response.a(json);

                } catch (Exception e) {
                    e.printStackTrace();
                    try { ins.close(); out.close(); } catch (IOException ignored) { }
                    if (error != null) error.run();
                }
            } catch (IOException e) {
                if(error != null){
                    error.run();
                }
            }
        });
        thread.start();
    }

    /**
     * Builds an explicit intent for the device-picker activity in a separate app package. Nothing
     * here checks that the package is installed.
     */
    public static Intent getDevicesPickerIntent(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("miveren.hservices2", "miveren.hservices2.Activities.NearbyActivity"));
        intent.setAction("action_device_picker");
        return intent;
    }

    /**
     * Asks the external activity to send text to the device id. An empty id makes the call do
     * nothing, and a failure to start the activity, such as when it isn't installed, is swallowed.
     */
    public static void sendCast(Context context, String text, String id){
        if(!id.equals("")){
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("miveren.hservices2", "miveren.hservices2.Activities.NearbyActivity"));
                intent.setAction("action_device_send");
                if(!id.equals(""))
                    intent.putExtra("id", id);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                context.startActivity(intent);
            }catch (Exception ex){

            }
        }
    }

    /**
     * Same as sendCast but passes the URI list as EXTRA_STREAM under action_device_send_muti.
     */
    public static void sendMutiCast(Context context, ArrayList<Uri> uris, String id){
        if(!id.equals("")){
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("miveren.hservices2", "miveren.hservices2.Activities.NearbyActivity"));
                intent.setAction("action_device_send_muti");
                if(!id.equals(""))
                    intent.putExtra("id", id);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(intent);
            }catch (Exception ex){

            }
        }
    }

    /**
     * The result comes back to the activity's onActivityResult with request code
     * HCommons.CODE_CAST_PICKER. Start failures are ignored.
     */
    public static void startDevicePicker(Activity activity){
        try {
            activity.startActivityForResult(getDevicesPickerIntent(), HCommons.CODE_CAST_PICKER);
        }catch (Exception e){

        }
    }
}
