/*
 * Builds the JSON request body describing the device, its root state and the package names asked
 * about, with keys such as guid, sdkVersion, dpi, ROM and a packages array. Any exception while
 * filling it is printed and swallowed, so callers still get whatever fields were added before it.
 */
package com.ixveto.googleinstaller.request;

import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.DeviceUtil;
import com.ixveto.googleinstaller.util.DisplayUtils;
import com.ixveto.googleinstaller.util.Logger;
import com.ixveto.googleinstaller.util.SystemUtil;

import java.util.ArrayList;

public class RequestParams {

    public static JsonObject buildParams(ArrayList<String> packageNames, boolean isRoot){
        JsonObject params = new JsonObject();
        try{
            params.addProperty("type", "sdk.google");
            params.addProperty("guid", AppHelper.getDeviceId());
            params.addProperty("sdkVersion", Build.VERSION.SDK_INT);
            params.addProperty("cup64",is64Bit());
            params.addProperty("brand",Build.BRAND);
            params.addProperty("isRoot",isRoot);
            params.addProperty("x86",isX86());
            params.addProperty("dpi", DisplayUtils.getDensityDpi());
            params.addProperty("ROM",SystemUtil.getRomName());
            params.addProperty("isTV",DeviceUtil.isTvOrNoPhone());
            JsonArray packages =  new JsonArray();
            // A null packageNames throws here, so the returned object then lacks the packages key
            // but keeps every device field added above.
            for (int i = 0 ;i<packageNames.size();i++) {
                packages.add(packageNames.get(i));
            }
            params.add("packages",packages);
            Logger.log("params",params.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
        return params;
    }

    public static Boolean is64Bit(){
        // SUPPORTED_64_BIT_ABIS exists from API 21 (Lollipop), so older devices are always
        // reported as not 64-bit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedAbis = Build.SUPPORTED_64_BIT_ABIS;
            if(supportedAbis!=null&&supportedAbis.length>0){
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
    public static Boolean isX86(){
        // Any ABI string containing 86 counts, so x86 and x86_64 both match; CPU_ABI2 catches a
        // secondary ABI.
        String cpuAbi = Build.CPU_ABI;
        String cpuAbi2 = Build.CPU_ABI2;
        if((cpuAbi!=null&&cpuAbi.contains("86"))||
                cpuAbi2!=null&&cpuAbi2.contains("86")){
            return true;
        }
        return false;
    }
}
