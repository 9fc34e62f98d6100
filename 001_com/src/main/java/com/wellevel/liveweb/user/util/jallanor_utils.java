package com.wellevel.liveweb.user.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class jallanor_utils {
	/** The first IPv4 address of an interface that is up and not loopback; "127.0.0.1" when there is none. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet4Address)
						return a.getHostAddress();
				}
			}
		} catch (SocketException e) {
		}
		return "127.0.0.1";
	}
}
