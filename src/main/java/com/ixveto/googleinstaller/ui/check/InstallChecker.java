/*
 * Checks whether each package in a fixed list is installed, posting a Checking event and then an
 * Installed or UnInstalled event for each package through EventController. The list is built once
 * per process by the static block, and its contents depend on the SDK level. checkInstalled is
 * synchronized and rebuilds missingPackages on each call, so getMissingPackages reflects only the
 * last completed check.
 */
package com.ixveto.googleinstaller.ui.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ixveto.googleinstaller.event.AppStatusEvent;
import com.ixveto.googleinstaller.event.EventController;

import java.util.ArrayList;
import java.util.List;

public class InstallChecker
{
	public enum InstallStatus
	{
		INSTALLED, VERSION_WRONG, FAILED, FAILED_TRUE_VERSION, FAILED_VERSION
	}

	private static List<String> REQUIRED_PACKAGES = new ArrayList<>();

	static
	{
		REQUIRED_PACKAGES.add("com.google.android.gsf");
		// Below API 26 the list has four entries; from O onward the login package is left out,
		// giving three.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			REQUIRED_PACKAGES.add("com.google.android.gsf.login");
		}
		REQUIRED_PACKAGES.add("com.google.android.gms");
		REQUIRED_PACKAGES.add("com.android.vending");
	}

	private List<String> missingPackages = new ArrayList<>();

	public synchronized InstallStatus checkInstalled(Context context)
	{
		// Cleared first so that packages found missing by an earlier call are not kept.
		missingPackages.clear();

		for (String requiredPackage : REQUIRED_PACKAGES)
		{
			EventController.sendEvent(new AppStatusEvent(requiredPackage, AppStatusEvent.RealStatus.Checking));

			PackageManager packageManager = context.getPackageManager();
			try
			{
				// An absent package makes getPackageInfo throw NameNotFoundException, so the catch
				// block records it as missing.
				PackageInfo packageInfo = packageManager.getPackageInfo(requiredPackage, 0);
				if (packageInfo != null)
				{
					// A disabled Play Store is reported as not installed
					AppStatusEvent event;
					if (TextUtils.equals(requiredPackage, "com.android.vending") && !packageInfo.applicationInfo.enabled)
					{
						event = new AppStatusEvent(requiredPackage, AppStatusEvent.RealStatus.UnInstalled);
						missingPackages.add(requiredPackage);
					} else
					{
						event = new AppStatusEvent(requiredPackage, AppStatusEvent.RealStatus.Installed);
					}

					EventController.sendEvent(event);
				} else
				{
					EventController.sendEvent(new AppStatusEvent(requiredPackage, AppStatusEvent.RealStatus.UnInstalled));
					missingPackages.add(requiredPackage);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
				EventController.sendEvent(new AppStatusEvent(requiredPackage, AppStatusEvent.RealStatus.UnInstalled));
				missingPackages.add(requiredPackage);
			}
		}

		// One missing package is enough for FAILED; a disabled com.android.vending on its own is
		// one example.
		if (missingPackages.size() > 0)
		{
			return InstallStatus.FAILED;
		}

		return InstallStatus.INSTALLED;
	}

	public List<String> getMissingPackages()
	{
		return missingPackages;
	}

	public List<String> getRequiredPackages()
	{
		return REQUIRED_PACKAGES;
	}
}
