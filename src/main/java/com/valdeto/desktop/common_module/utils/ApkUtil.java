/*
 * Turns package metadata into AppModel objects and looks up installed packages. buildAppModel
 * copies version, install times, icon and label from a PackageInfo and, when signatures are
 * present, hashes the first signing certificate with SHA-1, MD5 and SHA-256; it also saves that
 * package's first install time in user preferences. findInstalledPackage searches the installed
 * list, fetched with signatures, for an exact name, and isPackageInstalled checks its result for
 * null. The comparator orders models by last update time.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.valdeto.desktop.common_module.common.AppModel;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.config.UserPref;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Comparator;

public class ApkUtil {
	public static AppModel buildAppModel(PackageInfo packageInfo) {
		Context context = BaseApplication.getInstance();
		AppModel appModel = new AppModel();
		appModel.setPackageName(packageInfo.packageName);
		appModel.setVersionName(packageInfo.versionName);
		appModel.setVersionCode(packageInfo.versionCode);
		Signature[] packageSignatures = packageInfo.signatures;
		// Signatures are filled in only when the PackageInfo was fetched with GET_SIGNATURES, as
		// findInstalledPackage does; otherwise the model gets no signature hashes.
		if (packageSignatures != null)
			try {
				// Only the first signer is used; each digest covers the certificate's encoded form
				// and ParseUtil turns it into hex.
				ByteArrayInputStream stream = new ByteArrayInputStream(
						packageSignatures[0].toByteArray());
				X509Certificate certificate = (X509Certificate) CertificateFactory
						.getInstance("X509").generateCertificate(stream);
				String sha1 = ParseUtil.bytesToHex(MessageDigest.getInstance(
						"SHA1").digest(certificate.getEncoded()));
				String md5 = ParseUtil.bytesToHex(MessageDigest.getInstance(
						"MD5").digest(certificate.getEncoded()));
				String sha256 = ParseUtil.bytesToHex(MessageDigest.getInstance(
						"SHA256").digest(certificate.getEncoded()));
				AppModel.Signatures signatures = new AppModel.Signatures();
				signatures.setSha1(sha1);
				signatures.setMd5(md5);
				signatures.setSha256(sha256);
				appModel.setSignatures(signatures);
			} catch (Exception e) {
				LogX.errorWithException(e);
			}
		appModel.setFirstInstallTime(packageInfo.firstInstallTime);
		// Every call overwrites the saved install time with the time of whichever package was
		// passed in.
		UserPref.saveInstallTime(packageInfo.firstInstallTime);
		appModel.setLastUpdateTime(packageInfo.lastUpdateTime);
		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		appModel.setAppIconResId(applicationInfo.icon);
		// Icon and label come from the application context's package manager, resolved from this
		// package's ApplicationInfo.
		appModel.setAppIcon(context.getPackageManager()
				.getApplicationIcon(applicationInfo));
		appModel.setAppName(context.getPackageManager()
				.getApplicationLabel(applicationInfo).toString());
		return appModel;
	}

	public static PackageInfo findInstalledPackage(String packageName) {
		List<PackageInfo> installedPackages = BaseApplication.getInstance()
				.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		// A null list is handled as no packages, so the method returns null.
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				PackageInfo packageInfo = installedPackages.get(i);
				// The match is exact and case-sensitive, and the first matching entry is returned.
				if (packageInfo.packageName.equals(packageName)) {
					return packageInfo;
				}
			}
		}
		return null;
	}

	public static boolean isPackageInstalled(String packageName) {
		return findInstalledPackage(packageName) != null;
	}

    /**
     * Comparing explicitly instead of subtracting the two long times keeps the result from
     * overflowing an int.
     */
    public static class LastUpdateTimeComparator implements Comparator<AppModel> {
        @Override
        public int compare(AppModel first, AppModel second) {
            // Sorts newest update first; equal times compare as equal.
            return first.getLastUpdateTime() < second.getLastUpdateTime() ? 1
                    : (first.getLastUpdateTime() > second.getLastUpdateTime() ? -1 : 0);
        }
    }
}
