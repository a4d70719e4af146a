// Stand-in for the cundong smart-update library's PatchUtils: bspatch in Java through jbsdiff instead of native code.
package com.cundong.utils;

import android.util.Log;

import io.sigpipe.jbsdiff.Patch;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class PatchUtils {
	private static final String TAG = "PatchUtils";

	private PatchUtils() {
	}

	/**
	 * Applies the bsdiff patch file to oldApkPath and writes the result to newApkPath. Returns 0 on
	 * success, 1 when a file cannot be read or written or the patch is not valid (the partial output
	 * is then deleted).
	 */
	public static int patch(String oldApkPath, String newApkPath, String patchPath) {
		File newApk = new File(newApkPath);
		try {
			byte[] oldBytes = Files.readAllBytes(new File(oldApkPath).toPath());
			byte[] patchBytes = Files.readAllBytes(new File(patchPath).toPath());
			OutputStream out = new BufferedOutputStream(new FileOutputStream(newApk));
			try {
				Patch.patch(oldBytes, patchBytes, out);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			Log.w(TAG, "patch failed: " + e);
			newApk.delete();
			return 1;
		}
	}
}
