package com.wellevel.stubs.ap2p;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the AP2P server that 001's screen-share viewer (JallanorBoardActivity) and remote control
 * (JallanorRemoteMaster) reach through JBlastSock, on 127.0.0.1. Per connection: the client's RSA public key
 * (321 bytes: modulus hex, 64 hex of exponent, a space) is read, a fresh AES-128 key and IV (64 hex chars) go
 * back RSA-encrypted as 256 hex chars and a space; from then on every message is a frame
 * [int32 LE length][AES/CFB/NoPadding of the payload, the cipher restarted from the IV each frame].
 * The client's first message is [int32 server number][int32 role: 0 viewer, 1 remote control]; a viewer then gets
 * [int32 width][int32 height] and one update of the given image: [int32 rect count] and per rect
 * [int32 x, y, w, h][int32 n][n bytes of the connection's zlib stream, flushed, giving w*h pixels as int32 LE ARGB].
 * Each hello is kept in {@link #sessions} as "role server-number", and "closed role server-number" when the link ends.
 */
public class Ap2pServer implements Closeable {
	public final List<String> sessions = new CopyOnWriteArrayList<>();
	private final ServerSocket server;
	private final int width, height;
	private final int[] argb;

	public Ap2pServer(int port, int width, int height, int[] argb) throws IOException {
		this.width = width;
		this.height = height;
		this.argb = argb;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket s) {
		String who = "?";
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			byte[] pub = new byte[321];
			in.readFully(pub);
			String k = new String(pub).trim();
			byte[] key = new byte[32];
			new SecureRandom().nextBytes(key);
			StringBuilder hex = new StringBuilder();
			for (byte b : key)
				hex.append(String.format("%02X", b));
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
					new BigInteger(k.substring(0, k.length() - 64), 16), new BigInteger(k.substring(k.length() - 64), 16))));
			out.write((String.format("%0256x", new BigInteger(1, rsa.doFinal(hex.toString().getBytes()))) + " ").getBytes());
			SecretKeySpec aes = new SecretKeySpec(key, 0, 16, "AES");
			IvParameterSpec iv = new IvParameterSpec(key, 16, 16);

			byte[] hello = readFrame(in, aes, iv);
			int num = le(hello, 0), role = le(hello, 4);
			who = (role == 0 ? "viewer " : "control ") + num;
			sessions.add(who);
			if (role == 0)
				sendImage(out, aes, iv);
			while (in.read() >= 0)
				;
		} catch (Exception e) {
		}
		sessions.add("closed " + who);
	}

	private void sendImage(OutputStream out, SecretKeySpec aes, IvParameterSpec iv) throws Exception {
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		int[] head = { width, height, 1, 0, 0, width, height };
		for (int v : head)
			putInt(msg, v);
		ByteArrayOutputStream pix = new ByteArrayOutputStream();
		for (int p : argb)
			putInt(pix, p);
		Deflater z = new Deflater();
		z.setInput(pix.toByteArray());
		byte[] buf = new byte[pix.size() + 1024];
		int n = z.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
		putInt(msg, n);
		msg.write(buf, 0, n);
		byte[] all = msg.toByteArray();
		for (int off = 0; off < all.length; off += 16384) {
			int len = Math.min(16384, all.length - off);
			ByteArrayOutputStream f = new ByteArrayOutputStream();
			putInt(f, len);
			Cipher c = Cipher.getInstance("AES/CFB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, aes, iv);
			f.write(c.doFinal(all, off, len));
			out.write(f.toByteArray());
		}
		out.flush();
	}

	private static byte[] readFrame(DataInputStream in, SecretKeySpec aes, IvParameterSpec iv) throws Exception {
		byte[] len = new byte[4];
		in.readFully(len);
		byte[] data = new byte[le(len, 0)];
		in.readFully(data);
		Cipher c = Cipher.getInstance("AES/CFB/NoPadding");
		c.init(Cipher.DECRYPT_MODE, aes, iv);
		return c.doFinal(data);
	}

	private static int le(byte[] b, int o) {
		return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | b[o + 3] << 24;
	}

	private static void putInt(ByteArrayOutputStream o, int v) {
		o.write(v);
		o.write(v >> 8);
		o.write(v >> 16);
		o.write(v >> 24);
	}

	/** Args: an image file (PNG, JPEG, ...) and the port (20012 unless given). */
	public static void main(String[] args) throws Exception {
		java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new File(args[0]));
		int w = img.getWidth(), h = img.getHeight();
		Ap2pServer s = new Ap2pServer(args.length > 1 ? Integer.parseInt(args[1]) : 20012, w, h, img.getRGB(0, 0, w, h, null, 0, w));
		System.out.println("AP2P stand-in on 127.0.0.1:" + s.getPort() + " serving " + w + "x" + h);
		while (true)
			Thread.sleep(60000);
	}
}
