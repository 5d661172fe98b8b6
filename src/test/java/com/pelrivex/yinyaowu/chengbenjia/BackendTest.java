package com.pelrivex.yinyaowu.chengbenjia;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import backend.Backend;

/**
 * Base of the Robolectric tests that talk to the backend stand-in (stubs/server): starts it once per JVM and
 * restores its seed state before each test class. Its hooks (Backend.smsCode, Backend.markPaid) reach the one
 * running instance from any sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	@BeforeClass
	public static void startBackend() {
		Backend.start();
		Backend.reset();
	}

	/** Runs the paused main looper (where HTTP callbacks land) until cond holds or about 10 s pass; returns cond. */
	public static boolean idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
