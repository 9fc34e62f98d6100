package com.wellevel.liveweb.user.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellevel.liveweb.user.R;
import com.wellevel.liveweb.user.share_draw.JallanorRList;
import com.wellevel.liveweb.user.share_util.JallanorObjPool;
import com.wellevel.liveweb.user.videochat.CatchGeAction;

import net.jallanor.Blastsock.JBlastSock;

/**
 * Viewer of the doctor's shared screen, started by ViewerReceiver with the AP2P server's address and session
 * number. After JBlastSock's key exchange it sends [int32 server number][int32 role 0] and reads
 * [int32 width][int32 height], then updates: [int32 rect count], per rect [int32 x, y, w, h][int32 n] and n bytes
 * of the link's one zlib stream that give w*h pixels as int32 ARGB (all little-endian). Updated rects are
 * merged in a JallanorRList and redrawn; k_in / k_ex zoom, a one-finger drag pans.
 */
public class JallanorBoardActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "JallanorBoard";
	private static final float ZOOM_STEP = 1.25f;

	ImageView board;
	Bitmap frame;
	private volatile JBlastSock sock;
	private volatile boolean running;
	private float lastX, lastY;
	private final JallanorRList dirty = new JallanorRList(new JallanorObjPool<Rect>() {
		protected Rect itemForPool() {
			return new Rect();
		}
	});

	/** The decrypted AP2P stream, read through JBlastSock.readFully in pieces that its queue holds. */
	private class SockStream extends JallanorInStream {
		private int pos;

		SockStream() {
			byteBuf = new byte[JallanorZlibInStream.defaultBufSize];
		}

		public int pos() {
			return pos + ptr;
		}

		protected int overrun(int size, int number) throws Exception {
			byte[] b = byteBuf.length < size ? new byte[size] : byteBuf;
			System.arraycopy(byteBuf, ptr, b, 0, end - ptr);
			byteBuf = b;
			pos += ptr; end -= ptr; ptr = 0;
			while (end < size) {
				byte[] part = new byte[Math.min(size - end, JallanorZlibInStream.defaultBufSize)];
				sock.readFully(part);
				System.arraycopy(part, 0, byteBuf, end, part.length);
				end += part.length;
			}
			return 1;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kboard);
		ViewGroup holder = (ViewGroup) findViewById(R.id.jallanor_board);
		board = new ImageView(this);
		board.setScaleType(ImageView.ScaleType.MATRIX);
		holder.addView(board);
		holder.setOnTouchListener(this);
		findViewById(R.id.k_in).setOnClickListener(this);
		findViewById(R.id.k_ex).setOnClickListener(this);

		final String ip = getIntent().getStringExtra("AP2P_IP");
		final int port = Integer.parseInt(getIntent().getStringExtra("AP2P_PORT"));
		final int num = Integer.parseInt(getIntent().getStringExtra("SERVER_NUM"));
		running = true;
		new Thread(new Runnable() {
			public void run() {
				receive(ip, port, num);
			}
		}).start();
	}

	private void receive(String ip, int port, int num) {
		try {
			sock = new JBlastSock(ip, port);
			if (!running) {
				sock.close();
				return;
			}
			sock.CryptInit(JBlastSock.CRYPTO_COMMAND.BLASTSOCK_CRYPT_RECVAESKEY);
			byte[] hello = new byte[8];
			for (int i = 0; i < 4; i++)
				hello[i] = (byte) (num >> (8 * i));
			sock.writeFully(hello);

			SockStream in = new SockStream();
			JallanorZlibInStream zin = new JallanorZlibInStream();
			final Bitmap bmp = Bitmap.createBitmap(in.readInt(), in.readInt(), Bitmap.Config.ARGB_8888);
			runOnUiThread(new Runnable() {
				public void run() {
					frame = bmp;
					board.setImageBitmap(bmp);
				}
			});
			while (running) {
				final Rect[] rects = new Rect[in.readInt()];
				final int[][] pixels = new int[rects.length][];
				for (int r = 0; r < rects.length; r++) {
					int x = in.readInt(), y = in.readInt(), w = in.readInt(), h = in.readInt(), n = in.readInt();
					rects[r] = new Rect(x, y, x + w, y + h);
					pixels[r] = new int[w * h];
					in.check(n);
					zin.setUnderlying(in, n);
					for (int i = 0; i < pixels[r].length; i++)
						pixels[r][i] = zin.readInt();
					zin.reset();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						show(rects, pixels);
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, "receive " + e.toString());
		}
		if (running)
			runOnUiThread(new Runnable() {
				public void run() {
					finish();
				}
			});
	}

	private void show(Rect[] rects, int[][] pixels) {
		for (int r = 0; r < rects.length; r++) {
			Rect R = rects[r];
			frame.setPixels(pixels[r], 0, R.width(), R.left, R.top, R.width(), R.height());
			dirty.add(R);
		}
		for (int i = 0; i < dirty.getLength(); i++)
			board.invalidate(dirty.get(i));
		dirty.clear();
	}

	@Override
	public void onClick(View v) {
		float s = board.getScaleX() * (v.getId() == R.id.k_in ? ZOOM_STEP : 1 / ZOOM_STEP);
		board.setScaleX(s);
		board.setScaleY(s);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CatchGeAction g = CatchGeAction.wrap(event);
		float x = g.getX(0), y = g.getY(0);
		if (g.getAction() == MotionEvent.ACTION_MOVE) {
			board.setTranslationX(board.getTranslationX() + x - lastX);
			board.setTranslationY(board.getTranslationY() + y - lastY);
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	protected void onDestroy() {
		running = false;
		if (sock != null)
			sock.close();
		super.onDestroy();
	}
}
