// Replacement for the device scanner library, which no registry here serves. It probes every host
// address of the Wi-Fi subnet for reachability, then names each device by a reverse lookup, its MAC
// from the kernel's ARP table and its vendor from the MAC's OUI in Debian's ieee-data list.
package tej.wifitoolslib;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import tej.wifitoolslib.interfaces.OnDeviceFoundListener;
import tej.wifitoolslib.models.DeviceItem;

public class DeviceFinder {
    private static final String ARP_TABLE = "/proc/net/arp";
    private static final String OUI_LIST = "/usr/share/ieee-data/oui.txt";

    private final Context context;
    private final OnDeviceFoundListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 1000;

    public DeviceFinder(Context context, OnDeviceFoundListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public DeviceFinder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void start() {
        listener.onStart(this);
        new Thread(() -> {
            try {
                List<DeviceItem> devices = scan();
                mainHandler.post(() -> {
                    if (devices == null) {
                        listener.onFailed(this, 1); // no Wi-Fi address
                    } else {
                        listener.onFinished(this, devices);
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> listener.onFailed(this, 2)); // the scan threw
            }
        }).start();
    }

    private List<DeviceItem> scan() throws Exception {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.ipAddress == 0) {
            return null;
        }
        // DhcpInfo holds addresses with the first octet in the lowest byte.
        int address = Integer.reverseBytes(dhcpInfo.ipAddress);
        int netmask = dhcpInfo.netmask == 0 ? 0xFFFFFF00 : Integer.reverseBytes(dhcpInfo.netmask);
        int network = address & netmask;
        int hosts = ~netmask;

        ExecutorService pool = Executors.newFixedThreadPool(32);
        try {
            List<Future<InetAddress>> probes = new ArrayList<>();
            for (int host = 1; host < hosts; host++) {
                InetAddress candidate = InetAddress.getByAddress(toBytes(network | host));
                probes.add(pool.submit(() -> candidate.isReachable(timeout) ? candidate : null));
            }
            List<InetAddress> reachable = new ArrayList<>();
            for (Future<InetAddress> probe : probes) {
                InetAddress device = probe.get();
                if (device != null) {
                    reachable.add(device);
                }
            }
            // Read once every probe is done, since the probes are what fill the kernel's table.
            Map<String, String> arp = readArpTable();
            Map<String, String> vendors = readVendors(arp.values());
            List<DeviceItem> devices = new ArrayList<>();
            for (InetAddress device : reachable) {
                String ip = device.getHostAddress();
                String name = device.getCanonicalHostName();
                String mac = arp.getOrDefault(ip, "");
                devices.add(new DeviceItem(name.equals(ip) ? "" : name, ip, mac,
                        vendors.getOrDefault(oui(mac), "")));
            }
            return devices;
        } finally {
            pool.shutdownNow();
        }
    }

    private static byte[] toBytes(int address) {
        return new byte[]{(byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address};
    }

    private static String oui(String mac) {
        return mac.length() < 8 ? "" : mac.substring(0, 8).toUpperCase().replace(':', '-');
    }

    /** IP address to MAC, from the kernel's table; incomplete entries are left out. */
    private static Map<String, String> readArpTable() {
        Map<String, String> table = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            reader.readLine(); // column titles
            for (String line; (line = reader.readLine()) != null; ) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && !columns[3].equals("00:00:00:00:00:00")) {
                    table.put(columns[0], columns[3]);
                }
            }
        } catch (IOException e) {
            // No ARP table: no MAC is known.
        }
        return table;
    }

    /** OUI ("00-1A-2B") to vendor, for the given MACs only; lines read "00-1A-2B   (hex)\t\tVendor". */
    private static Map<String, String> readVendors(Iterable<String> macs) {
        Map<String, String> vendors = new HashMap<>();
        for (String mac : macs) {
            vendors.put(oui(mac), "");
        }
        if (vendors.isEmpty()) {
            return vendors;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(OUI_LIST))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int hex = line.indexOf("(hex)");
                if (hex > 8 && vendors.containsKey(line.substring(0, 8))) {
                    vendors.put(line.substring(0, 8), line.substring(hex + 5).trim());
                }
            }
        } catch (IOException e) {
            // ieee-data is not installed: no vendor is known.
        }
        return vendors;
    }
}
