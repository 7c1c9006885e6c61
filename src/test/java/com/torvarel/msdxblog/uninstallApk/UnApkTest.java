/*
 * Tests the APK uninstall tool against command stubs: one demo APK is built with aapt before any
 * test runs, and the device is a file named by ADB_DEVICE whose lines are the installed packages.
 * The tests check that exeCommand returns only stdout lines, that getApkInfo leaves the package
 * name null for a non-APK, that main removes the APK's package from the device file, and that
 * doUninstall logs a warning without running adb uninstall when the device file is gone.
 */
package com.torvarel.msdxblog.uninstallApk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvarel.msdxblog.apkUtil.utils.ApkUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.BeforeClass;
import org.junit.Test;

// Runs with stubs/ first on PATH and ADB_DEVICE set by the pom
public class UnApkTest {

	private static File mApk = new File("target/apk dir/demo.apk");
	/**
	 * If ADB_DEVICE is unset, new File(null) throws NullPointerException while each test instance
	 * is built.
	 */
	private File mDevice = new File(System.getenv("ADB_DEVICE"));

	@BeforeClass
	public static void makeApk() throws Exception {
		File manifest = new File(mApk.getParentFile(), "AndroidManifest.xml");
		manifest.getParentFile().mkdirs();
		Files.write(manifest.toPath(), "<manifest package=\"com.example.demo\"/>".getBytes());
		// waitFor makes the APK exist before any test runs; the exit code is not checked.
		new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-F", mApk.getPath())
				.inheritIO().start().waitFor();
	}

	@Test
	public void exeCommandReturnsStdoutAndPrintsStderr() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// ls lists pom.xml on stdout and reports missing.file on stderr, which exeCommand
			// prints instead of returning.
			assertEquals(Arrays.asList("pom.xml"), new UnApk().exeCommand("ls pom.xml missing.file"));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("missing.file"));
	}

	@Test
	public void getApkInfoOfNonApkHasNoPackageName() throws Exception {
		ApkUtil apkUtil = new ApkUtil();
		apkUtil.setmAaptPath("aapt");
		// pom.xml is no APK, so aapt prints no "package:" line.
		assertNull(apkUtil.getApkInfo("pom.xml").getPackageName());
	}

	@Test
	public void uninstallsApkPackageFromDevice() throws Exception {
		// Each test writes the device file afresh, so deletion by the no-device test doesn't carry
		// over.
		Files.write(mDevice.toPath(), "com.example.demo\ncom.example.other\n".getBytes());
		UnApk.main(new String[] { mApk.getPath() });
		assertEquals(Arrays.asList("com.example.other"), Files.readAllLines(mDevice.toPath()));
	}

	@Test
	public void stopsWhenNoDeviceIsConnected() {
		mDevice.delete();
		final StringBuffer records = new StringBuffer();
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				records.append(r.getLevel()).append(' ').append(r.getMessage()).append('\n');
			}
			public void flush() {
			}
			public void close() {
			}
		};
		UnApk.log.addHandler(handler);
		new UnApk().doUninstall(mApk.getPath());
		UnApk.log.removeHandler(handler);
		assertTrue(records.toString().contains("WARNING"));
		// No "adb uninstall" record means the uninstall was never attempted.
		assertFalse(records.toString().contains("adb uninstall"));
	}
}
