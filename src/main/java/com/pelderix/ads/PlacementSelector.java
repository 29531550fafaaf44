/*
 * Chooses which ad networks to try for a placement. pickPlacement draws one network by weight
 * through DeviceInfo.pickByWeight. getWeightedPlacements hands all eligible networks to
 * DeviceInfo.sortByWeight. getPlacements instead follows a source order supplied by
 * CheckAdmobTime, and reportLoadResult passes load outcomes back to CheckAdmobTime. A null entry
 * stands for the empty, no-network choice, and Facebook networks are dropped when
 * CheckApkExist.checkFacebookExist returns false.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.util.CheckApkExist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacementSelector
{

    public static NetworkConfig pickPlacement(Context context, AdConfig adConfig)
    {
        try {
            AdLog.log(String.format("run placement weight :%s", adConfig.toString()));
            Map<NetworkConfig, Integer> dataMap = new HashMap<>();
            // The null key carries the empty weight, so the draw can land on the empty choice;
            // HashMap allows this single null key.
            dataMap.put(null, adConfig.getEmptyWeight());
            for (NetworkConfig mp : adConfig.getNetworks().values()) {
                // Networks with weight 0 are left out of the draw entirely.
                if (mp.getWeight() != 0) {
                    dataMap.put(mp, mp.getWeight());
                }
            }
            NetworkConfig picked = DeviceInfo.pickByWeight(dataMap);
            // Returning here avoids calling getSourceId on the empty choice.
            if (picked == null) {
                return null;
            }
            // "2" is the Facebook ad source id
            if (!picked.getSourceId().equals("2") || CheckApkExist.checkFacebookExist(context)) {
                return picked;
            }
            AdLog.log("facebook not found");
            return null;
        } catch (Exception e) {
            AdLog.logError("getMPByWeight error", e);
            return null;
        }
    }

    /**
     * 获取广告位配置
     */
    static public AdConfig getPlacementConfig(Context context, String placementId) {
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) return null;
        return shellConfig.getPlacement(placementId);
    }

    static public List<NetworkConfig> getWeightedPlacements(Context context, AdConfig adConfig){
        try {
            AdLog.log(String.format("run placement weight :%s", adConfig.toString()));
            Map<NetworkConfig, Integer> dataMap = new HashMap<>();
            dataMap.put(null, adConfig.getEmptyWeight());
            for (NetworkConfig mp : adConfig.getNetworks().values()) {
                // Unlike pickPlacement, the Facebook check here runs before weighting, so a
                // missing Facebook network is removed from the ordering instead of becoming an
                // empty result.
                if (mp.getSourceId().equals("2") && !CheckApkExist.checkFacebookExist(context)) {
                    AdLog.log("facebook not found");
                    continue;
                }
                if (mp.getWeight() != 0) {
                    dataMap.put(mp, mp.getWeight());
                }
            }
            return DeviceInfo.sortByWeight(dataMap);
        } catch (Exception e) {
            AdLog.logError("getMpsByWeight error", e);
        }

        // Reached only after an exception; callers get null here, whereas getPlacements returns an
        // empty list.
        return null;
    }

    static public List<NetworkConfig> getPlacements(Context context, AdConfig adConfig, AdRequest2 adRequest) {
        // Fetched outside the try, so an exception from CheckAdmobTime reaches the caller rather
        // than producing an empty list.
        String[] index = CheckAdmobTime.getInstance().getSourceOrder(context, adRequest);
        try {
            AdLog.log(String.format("run placement mo :%s", adRequest.getMode()));
            List<NetworkConfig> mps = new ArrayList<>();
            for (String i : index) {
                // Source id "0" becomes a null slot at its position, and ids missing from the
                // placement's networks are skipped. For example, order ["3","0","7"] with no
                // network "3" yields [null, network 7].
                if (i.equals("0")) {
                    mps.add(null);
                } else {
                    NetworkConfig mp = adConfig.getNetworks().get(i);
                    if (mp != null) {
                        if (mp.getSourceId().equals("2") && !CheckApkExist.checkFacebookExist(context)) {
                            AdLog.log("facebook not found");
                        } else if (mp.getWeight() != 0) {
                            mps.add(mp);
                        }
                    }
                }
            }
            return mps;
        } catch (Exception e) {
            AdLog.logError("getMpsByWeight error", e);
            return new ArrayList<>();
        }
    }

    static public void reportLoadResult(Context context, AdRequest2 adRequest, String sourceType, String result) {
        AdLog.log("callLR key : " + sourceType + result);
        // Only logs, then hands the outcome to CheckAdmobTime together with the request.
        CheckAdmobTime.getInstance().saveLoadResult(context, adRequest, sourceType, result);
    }

}
