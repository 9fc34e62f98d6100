package com.wellevel.smarthealth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.wellevel.smarthealth.UHealthService;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppUpdateHelper 
{
   // The path for the downloaded apk files.
   public static String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/uHealth";

   // Get the version name of an installed application.
   public static String getInstalledVersionName(Context appContext, String packageName)
   {
      List<PackageInfo> pkgList = appContext.getPackageManager().getInstalledPackages(0);

      for (int i = 0; i < pkgList.size(); i++)
      {
         PackageInfo pkgInfo = pkgList.get(i);

         if (pkgInfo.applicationInfo.packageName.equals(packageName))
         {
            return pkgInfo.versionName;
         }
      }

      // Requested package was not found.
      return null;
   }
   
   // Clear the contents of the downloads directory.
   public static void clearDownloads()
   {
      File dLink = new File(appDir);

      if (dLink.exists())
      {
         File[] entries = dLink.listFiles();

         if (entries == null) return;

         for (int i = 0; i < entries.length; i++)
         {
            entries[i].delete();
         }
      }
   }
   
   // Invoke the package installer for all downloaded apks that need updates.
   public static void installDownloadedApks(Activity parentActivity)
   {
      for (int i = 0; i < UHealthService.apkCount; i++)
      {
         // Skip this app if it does not need an update.
         if (UHealthService.apkTable[5][i].equals("N")) continue;

         String apkPath = appDir + "/" + UHealthService.apkTable[0][i];
         
         File dLink = new File(apkPath);

         if (dLink.exists() && isInAppDir(dLink))
         {
            Uri pkgUri = Uri.fromFile(dLink);
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pkgUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            parentActivity.startActivity(intent);
         }  
      }
   }
   
   // Check that a file lies inside the downloads directory.
   private static boolean isInAppDir(File file)
   {
      try
      {
         String base = new File(appDir).getCanonicalPath() + File.separator;
         return file.getCanonicalPath().startsWith(base);
      }
      catch (IOException e)
      {
         return false;
      }
   }

   // Check the UHealthService string table for applications that
   // need to be installed or updated.
   public static boolean checkForUpdates(Context appContext)
   {
      boolean hasUpdates = false;
      
      if (UHealthService.apkTable == null) return hasUpdates; 

      for (int i = 0; i < UHealthService.apkCount; i++)
      {
         String installedVer = null;
         int installedCode = 0;

         // Initialize this app's update status.
         UHealthService.apkTable[5][i] = "N";
         
         // Look up the version code of the package; a lookup failure
         // leaves the version code at 0.
         try
         {
            installedCode = appContext.getPackageManager().getPackageInfo(UHealthService.apkTable[1][i], PackageManager.GET_CONFIGURATIONS).versionCode;
            installedVer = appContext.getPackageManager().getPackageInfo(UHealthService.apkTable[1][i], PackageManager.GET_CONFIGURATIONS).versionName;
         }
         catch (Exception e)
         {
            installedCode = 0;
         }
         
         // A version code of 0 means that the package is not installed,
         // so it is marked for an update regardless of the version number.
         if (installedCode == 0)
         {
            UHealthService.apkTable[5][i] = "Y";
            hasUpdates = true;
         }
         else
         {
            // Retrieve the installed version name.
            installedVer = getInstalledVersionName(appContext, UHealthService.apkTable[1][i]);
            
            if (isVersionLower(UHealthService.apkTable[1][i], installedVer, UHealthService.apkTable[3][i]))
            {
               UHealthService.apkTable[5][i] = "Y";
               hasUpdates = true;
            }
         }
      }

      return hasUpdates;
   }

   // Determine if the requested version of the specified package is lower than
   // the registered version number that's stored in the string table.
   // Returns TRUE if the requested version is missing, lower, or has a different
   // number of parts; otherwise, returns FALSE.
   public static boolean isVersionLower(String packageName, String requestedVer, String currentVer)
   {
      if (requestedVer != null)
      {
         // Get the version numbers of the package.
         String[] requestedVal = requestedVer.split("[.]");
         String[] currentVal = currentVer.split("[.]");
         int[] requestedNum = new int[requestedVal.length];
         int[] currentNum = new int[currentVal.length];

         // Convert to integers for comparison purposes. Only a part's leading digits count, so
         // "2-beta" reads as 2 and a part without digits as 0.
         for (int j = 0; j < requestedVal.length; j++)
         {
            requestedNum[j] = Integer.parseInt(requestedVal[j].replaceFirst("^(\\d*).*$", "0$1"));
         }

         for (int j = 0; j < currentVal.length; j++)
         {
            currentNum[j] = Integer.parseInt(currentVal[j].replaceFirst("^(\\d*).*$", "0$1"));
         }
         
         if (requestedVal.length == currentVal.length)
         {
            for (int j = 0; j < requestedVal.length; j++)
            {
               if (requestedNum[j] < currentNum[j]) return true;
               else if (requestedNum[j] != currentNum[j]) return false;
            }
         }
         else return true;
      }
      else return true;

      return false;
   }

   // Compare LiveWeb to see if it needs an update.
   public static boolean needsLiveWebUpdate(Context appContext)
   {
      boolean hasUpdates = false;
      String installedVer = getInstalledVersionName(appContext, "com.wellevel.liveweb.user");

      if (UHealthService.apkTable != null)
      {
         for (int i = 0; i < UHealthService.apkCount; i++)
         {
            // Check if LiveWeb should be updated.
            if (UHealthService.apkTable[1][i].equals("com.wellevel.liveweb.user"))
            {
               hasUpdates = isVersionLower("com.wellevel.liveweb.user", installedVer, 
                     UHealthService.apkTable[3][i]);
            }
         }
      }
      else return hasUpdates;
      
      return hasUpdates;
   }
}
