/*
 * Checks whether an address string names this device by comparing it with every address on every
 * network interface.
 */
package miveren.hlibs.android.inet;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Helper {
    /** True when the address belongs to one of this device's own network interfaces. */
    public static boolean isLocalIp(String hostAddress) {
        // Any failure, such as an unresolvable name or a null interface list, ends in false.
        try {
            InetAddress address = InetAddress.getByName(hostAddress);
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress own : Collections.list(ni.getInetAddresses())) {
                    if (own.equals(address)) return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
