/*
 * Uninstalls an Android app from the connected device, given the path of its APK file. The package
 * name is read from the APK through ApkUtil, then adb get-state runs, and any output line equal to
 * "unknown" stops the work. Otherwise adb uninstall runs with that package name. Every command
 * goes through exeCommand, which gathers stdout lines while a second thread prints stderr, then
 * destroys the process.
 */
package com.torvarel.msdxblog.uninstallApk;

import com.torvarel.msdxblog.apkUtil.utils.ApkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UnApk {

	public static Logger log = Logger.getLogger("UnApk");
	private Runtime mRuntime;
	private ApkUtil mApkUtil;
	/**
	 * Each exeCommand call overwrites process and results, and the stderr thread reads process
	 * from this field.
	 */
	private Process process ;
	private List<String> results;
	
	public UnApk() {
		super();
		mApkUtil = new ApkUtil();
		mApkUtil.setmAaptPath("aapt");
		mRuntime = Runtime.getRuntime();
	}

	
	public void doUninstall(String apkPath){
		
		try {
			String packageName = mApkUtil.getApkInfo(apkPath).getPackageName();
			System.out.println("包名为:" + packageName);
			String command = null;
			if (packageName != null) {
				command = "adb get-state" ; 
				log.log(Level.INFO, "正在执行：" + command);
				// This local list hides the results field. It holds the lines returned for this
				// command only.
				List<String> results = exeCommand(command);
				for (String s : results) {
					System.out.println(s);	
					// 没有连接设备 ， 结束
					if (s.equals("unknown")) {
						log.log(Level.WARNING,"设备未连接，不再继续执行");	
						return ;
					}
				}
				// 重新赋值
				command = "adb uninstall " + packageName;
				log.log(Level.INFO, "正在执行：" + command);
				results = exeCommand(command);
				for (String s : results) {
					System.out.println(s);	
				}								
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Runtime.exec splits the command string on whitespace. Only stdout lines are returned, and
	 * stderr is only printed.
	 */
	public List<String> exeCommand(String command) throws IOException,
			InterruptedException {
		
		process = mRuntime.exec(command);
		results = new ArrayList<String>();
		InputStream is = null;
		BufferedReader br = null;

		try {
			is = process.getInputStream();

			// 在单独的线程中读取错误输出
			Thread errorReader = new Thread(new Runnable() {
				InputStream es = null;
				BufferedReader br = null;
				@Override
				public void run() {
					log.log(Level.INFO, "getError");
					es = process.getErrorStream();
					String tmp = null;
					try {
						this.br = new BufferedReader(new InputStreamReader(es,
								"utf8"));
						while ((tmp = br.readLine()) != null) {
							System.out.println(tmp);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						ApkUtil.closeIO(br);
						ApkUtil.closeIO(es);
					}

				}

			});
			// Stderr is drained in parallel, so a full error pipe cannot stall the process while
			// stdout is read to its end.
			errorReader.start();

			log.log(Level.INFO, "UnApk: getInput");
			br = new BufferedReader(new InputStreamReader(is, "utf8"));
			String tmp = null;
			while ((tmp = br.readLine()) != null) {
				results.add(tmp);
			}
			// stderr is read to its end before the process is destroyed
			errorReader.join();
		} catch (IOException e) {
			// a failed read is no result: the caller stops
			throw e;
		} finally {
			log.log(Level.INFO, "UnApk: close inputStream");
			ApkUtil.closeIO(is);
			ApkUtil.closeIO(br);
			if (process != null)
				process.destroy();
		}

		return results;
	}
	
	/**
	 * Uninstalls the APK named by the first argument. With no arguments it does nothing.
	 */
	public static void main(String[] args) {
		UnApk mUnApk = new UnApk();
		if (args.length > 0) {
			mUnApk.doUninstall(args[0]);
		}	
	}


}
