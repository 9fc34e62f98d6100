/*
 * One thread accepts on loopback and wraps the socket in a JBlastSock that creates the AES key. It
 * writes a 4-byte length and then 40000 random bytes. The test thread's client JBlastSock receives
 * the key and reads both back. sent.get() rethrows any server-side failure.
 */
package net.jallanor.Blastsock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Key exchange between a server JBlastSock made on an accepted socket and a client one, then a framed message. */
@RunWith(RobolectricTestRunner.class)
public class JBlastSockTest {
	@Test
	public void carriesALengthOfAtLeast32768() throws Exception {
		byte[] data = new byte[40000];
		new Random(1).nextBytes(data);
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CompletableFuture<Void> sent = CompletableFuture.runAsync(() -> {
				try {
					JBlastSock server = new JBlastSock(ss.accept());
					server.CryptInit(JBlastSock.CRYPTO_COMMAND.BLASTSOCK_CRYPT_CREATEAESKEY);
					// Low byte first: 40000 is 0x9C40, so the bytes are 0x40, 0x9C, 0, 0, and
					// readInt is expected to give 40000 back.
					server.write(new byte[] { (byte) 40000, (byte) (40000 >> 8), 0, 0 });
					server.writeFully(data, 0, data.length);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			JBlastSock client = new JBlastSock("127.0.0.1", ss.getLocalPort());
			client.CryptInit(JBlastSock.CRYPTO_COMMAND.BLASTSOCK_CRYPT_RECVAESKEY);
			int len = client.readInt();
			assertEquals(40000, len);
			byte[] got = new byte[len];
			client.readFully(got);
			assertArrayEquals(data, got);
			sent.get();
		}
	}
}
