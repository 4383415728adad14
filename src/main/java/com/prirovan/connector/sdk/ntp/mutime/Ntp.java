/*
 * Resolves the NTP host names to addresses, then tries the addresses one by one with a single UDP
 * request each. The first answer yields the clock offset, which is stored in MuTime as a TimeData;
 * any IOException, including a receive timeout, moves on to the next address.
 */
package com.prirovan.connector.sdk.ntp.mutime;

import android.os.SystemClock;

import com.prirovan.connector.sdk.logging.C1Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SNTP (RFC 4330) client: asks the servers in turn and keeps the first answer in {@link MuTime}. */
public final class Ntp {
    private static final int NTP_PORT = 123;
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private Ntp() {
    }

    /** All addresses of the hosts that resolve; hosts that don't are skipped. */
    public static InetAddress[] resolveMultipleNtpHosts(int timeoutMillis, String[] hosts) {
        List<InetAddress> addresses = new ArrayList<>();
        for (String host : hosts) {
            try {
                // Every address of a host is kept, so one name can give several servers to try.
                addresses.addAll(Arrays.asList(InetAddress.getAllByName(host)));
            } catch (UnknownHostException e) {
                C1Logger.warn("[Ntp] cannot resolve " + host);
            }
        }
        return addresses.toArray(new InetAddress[0]);
    }

    /** True once one server answered and its time is stored. */
    public static boolean performNtpAlgorithm(int timeoutMillis, InetAddress[] addresses) {
        for (InetAddress address : addresses) {
            try {
                requestTime(address, timeoutMillis);
                return true;
            } catch (IOException e) {
                C1Logger.warn("[Ntp] no answer from " + address + ": " + e);
            }
        }
        // Reached when every address failed or the array was empty.
        return false;
    }

    private static void requestTime(InetAddress address, int timeoutMillis) throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMillis);
            socket.connect(address, NTP_PORT);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            socket.send(new DatagramPacket(buffer, buffer.length));
            // The answer overwrites the request in the same 48-byte buffer; the socket timeout
            // bounds this wait.
            socket.receive(new DatagramPacket(buffer, buffer.length));
            long responseTicks = SystemClock.elapsedRealtime();
            // The response time is the request wall time plus the elapsed monotonic ticks, so a
            // system clock change during the round trip cannot skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            // The offset is ((server receive - request) + (server transmit - response)) / 2.
            // Example: request 1000, receive 1600, transmit 1610, response 1210 gives (600 + 400)
            // / 2 = 500 ms.
            long offset = ((readTimestamp(buffer, 32) - requestTime) + (readTimestamp(buffer, 40) - responseTime)) / 2;
            // uptimeOffset ties the true time to elapsedRealtime, so MuTime.now keeps counting
            // from this answer even if the wall clock changes.
            MuTime.setTimeData(new TimeData.Builder()
                    .systemClockOffset(offset)
                    .uptimeOffset(responseTime + offset - responseTicks)
                    .build());
        }
    }

    private static long readTimestamp(byte[] buffer, int at) {
        long seconds = readUnsigned32(buffer, at);
        long fraction = readUnsigned32(buffer, at + 4);
        // NTP timestamps are 32-bit seconds since 1900 plus a 32-bit fraction of a second; a
        // fraction of 0x80000000 adds 500 ms.
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int at) {
        // Masking with 0xFFL stops sign extension, so byte 0x80 counts as 128, not -128.
        return ((buffer[at] & 0xFFL) << 24) | ((buffer[at + 1] & 0xFFL) << 16)
                | ((buffer[at + 2] & 0xFFL) << 8) | (buffer[at + 3] & 0xFFL);
    }
}
