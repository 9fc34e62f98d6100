/*
 * Runs short native "critical operations" at a set time, even if the device is asleep.
 * scheduleCriticalOp records an OpInfo in opMap and sets an RTC_WAKEUP alarm whose broadcast
 * reaches CatchBoard, which calls onAlarm. onAlarm invokes the native callback with the op's
 * cookie, then holds a partial wake lock on a new thread until cancelCriticalOp releases the op's
 * semaphore or its finish time passes. The single instance comes from newScheduler; the
 * constructor registers with native code, and finalize unregisters. opMap is shared between
 * callers and alarm threads, so every access is done while synchronized on it.
 */
package com.calmelio.beehd.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CriticalOpScheduler implements ICriticalOpScheduler {
	private static final boolean DEBUG = false;

	private static final boolean FAKEIT = false;

	/**
	 * Caps every op duration: a request for 8000 ms runs for at most 5000 ms.
	 */
	private static final long MAXDURATION = 5000; // milliseconds

	static CriticalOpScheduler instance;

	static {
		System.loadLibrary("beehd");
	}

	class OpInfo {
		int id;
		long opStartTime;
		long opFinishTime;
		long appCookie;
		Semaphore cpuRelease;
		PendingIntent alarm;
	}

	private AlarmManager alarmManager;
	private PowerManager powerManager;
	private AtomicInteger curId;
	private Context ctx;
	private Map<Integer, OpInfo> opMap;

	private long jniCookie;

	// Differs for each process run
	private static final int requestCodeBase = (int)System.currentTimeMillis();

	private OpInfo getOpInfo(int id) {
		synchronized (opMap) {
			return opMap.get(id);
		}
	}

	private void addOpInfo(OpInfo opInfo) {
		synchronized (opMap) {
			opMap.put(opInfo.id, opInfo);
		}
	}

	private OpInfo removeOpInfo(int id) {
		synchronized (opMap) {
			return opMap.remove(id);
		}
	}

	static CriticalOpScheduler getInstance() {
		return instance;
	}

	private static long timestamp() {
		return System.currentTimeMillis();
	}
	
	private PrintStream out;
	
	private synchronized void log(String fmt, Object... args) {
	}

	@Override
	public void finalize() {
		unregister(jniCookie);
		if (out != null) {
			out.close();
		}
	}

	/**
	 * Later calls return the existing instance and ignore their context; the application context
	 * is kept so no shorter-lived context is retained.
	 */
	public static synchronized CriticalOpScheduler newScheduler(final Context ctx) {
		if (instance != null) {
			return instance;
		}

		instance = new CriticalOpScheduler(ctx.getApplicationContext());
		return instance;
	}

	private CriticalOpScheduler(Context ctx) {
		this.ctx = ctx;
		curId = new AtomicInteger(1);
		opMap = new HashMap<Integer, OpInfo>();
		jniCookie = register();
		
		alarmManager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);
		powerManager = (PowerManager) this.ctx.getSystemService(Context.POWER_SERVICE);
	}

	void onAlarm(final int opId) {
		final OpInfo opInfo = getOpInfo(opId);
		if (opInfo != null) {
			log("CritOp started for opId=%d", opId);
			onCriticalOp(opInfo.appCookie);
			// Clearing alarm tells cancelCriticalOp that the alarm has fired, so it only releases
			// the semaphore.
			opInfo.alarm = null; // TODO: try to cancel the alarm now
			final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NoTag");

			wakeLock.acquire();

			(new Thread(new Runnable() {
				@Override
				public void run() {
					boolean done = false;
					long curTime = timestamp();
					long targetTime = opInfo.opFinishTime;
					log("CPU acquired for max %d seconds for opId=%d", (int)(targetTime - curTime) / 1000, opId);
					// tryAcquire returns after the release or the timeout, either of which ends
					// the loop; only an interrupt loops again, with the remaining time recomputed.
					// A zero duration gives a finish time already reached, so the lock is released
					// at once.
					while (!done && curTime < targetTime) {
						long timeleft = targetTime - curTime;
						try {
							opInfo.cpuRelease.tryAcquire(timeleft, TimeUnit.MILLISECONDS);
							done = true;
						} catch (InterruptedException e) {
						}
						curTime = timestamp();
					}
					log("CPU released for opId=%d", opId);
					wakeLock.release();
					// The op stays in opMap while the lock is held, so a cancel during that time
					// can still find it and release the semaphore.
					removeOpInfo(opInfo.id);
				}
			})).start();
		}
	}

	// a negative duration keeps the op running with no finish time

	@Override
	public int scheduleCriticalOp(long startInMillisecondsFromNow, long durationInMilliseconds, long appCookie) {
		long expectedWakeUpTime = timestamp() + startInMillisecondsFromNow;

		// A negative duration passes the cap unchanged and becomes Long.MAX_VALUE below.
		long realDuration = durationInMilliseconds < MAXDURATION ? durationInMilliseconds : MAXDURATION;
		long targetTime = realDuration < 0 ? Long.MAX_VALUE : expectedWakeUpTime + realDuration;

		// Rejects only ops that would already be over: a start of -6000 ms with a 5000 ms duration
		// ends 1 s ago and returns -1.
		if (targetTime < timestamp()) {
			log("Error: targetTime in the past");
			return -1;
		}

		OpInfo e = new OpInfo();
		e.id = curId.getAndIncrement();
		e.opStartTime = expectedWakeUpTime;
		e.opFinishTime = targetTime;
		e.cpuRelease = new Semaphore(0);
		e.appCookie = appCookie;

		Intent catchBoard = new Intent(ctx, CatchBoard.class);
		catchBoard.putExtra("opID", e.id);

		int requestCode = requestCodeBase + e.id;
		// FLAG_ONE_SHOT lets the broadcast fire only once; the extra carries the id CatchBoard
		// passes back.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, requestCode, catchBoard, PendingIntent.FLAG_ONE_SHOT);
		e.alarm = sender;
		addOpInfo(e);
		alarmManager.set(AlarmManager.RTC_WAKEUP, expectedWakeUpTime, sender);

		log("CriticalOp scheduled opId=%d, expected wakeup time=%tT", e.id, new Date(expectedWakeUpTime));

		return e.id;
	}

	@Override
	public void cancelCriticalOp(int id) {
		log("Canceling opId=%d", id);
		
		OpInfo e = getOpInfo(id);
		if (e == null) {
			log("CriticalOp opId=%d vanished", id);
			return;
		}

		// If the alarm has not fired, cancelling it and dropping the entry is enough. If it has
		// fired, the waiting thread removes the entry itself.
		if (e.alarm != null) {
			alarmManager.cancel(e.alarm);
			e.alarm = null;
			removeOpInfo(id);
			log("Alarm canceled opId=%d", id);
		}

		// Ends a running wait early. Before the alarm fires, the release only raises a permit that
		// nothing waits on.
		e.cpuRelease.release();
		log("Cpu released opId=%d", id);
	}

	/**
	 * Starts a thread that ticks every second and uses wall-clock gaps to split time into awake
	 * and asleep periods for logging.
	 */
	private void runSleeper() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				long lastWake = timestamp();
				long lastAwake = lastWake;
				int prevCount = 0;
				final int MAXCNT = 30; // seconds

				log("Sleeper started");

				for (;;) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}

					long ts = timestamp();
					// Integer division counts any gap under 2000 ms as still awake.
					long diffs = (ts - lastAwake) / 1000;

					if (diffs <= 1) {
						lastAwake = ts;
						if (++prevCount >= MAXCNT) {
							log("Awake for more than %ds", MAXCNT);
							prevCount = 0;
						}
						continue;
					}

					// Example: awake from 100 s to 160 s, then the next tick at 280 s gives awake
					// 60 s and asleep 120 s.
					int awakeSecs = (int) ((lastAwake - lastWake) / 1000);
					int asleepSecs = (int) ((ts - lastAwake) / 1000);
					lastWake = lastAwake = ts;
					prevCount = 0;

					if (awakeSecs < 1) {
						log("Awake <1s, Asleep: %ds", asleepSecs);
						continue;
					}

					log("Awake: %ds, Asleep: %ds", awakeSecs, asleepSecs);
				}
			}
		})).start();
	}

	private native long register();
	private native void unregister(long id);
	private native void onCriticalOp(long appCookie);
}
