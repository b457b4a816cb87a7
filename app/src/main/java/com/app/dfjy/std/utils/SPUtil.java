package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.GongSheBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.bean.TagBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SharedPreferences: login state, the user's profile fields, chosen regions and accounts,
 * and the per-user settings that screens store under their own keys.
 */
public class SPUtil {
    private static final String NAME = "dfjy_sp";

    /** The login token; login stores it, logout and an expired token clear it. */
    public static final String TOKEN = "TOKEN";

    private static SharedPreferences sp() {
        return BaseAPP.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /** Logged in while a token is stored: login stores it and logout sets it to null. */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getString(TOKEN));
    }

    /** True until the privacy dialog of the first launch is confirmed. */
    public static boolean isFirstSplash() {
        return getBoolean("firstSplash", true);
    }

    public static void setFirstSplash(boolean first) {
        putBoolean("firstSplash", first);
    }

    public static String getUserUUID() {
        return getString("userUUID");
    }

    public static void putUserUUID(String uuid) {
        putString("userUUID", uuid);
    }

    public static String getUserId() {
        return getString("userId");
    }

    public static void putUserId(String userId) {
        putString("userId", userId);
    }

    /** The chat user id is the user's own id. */
    public static String getIMUserId() {
        return getUserId();
    }

    public static String getAgentAccount() {
        return getString("agentAccount");
    }

    public static void putAgentAccount(String account) {
        putString("agentAccount", account);
    }

    /** The name of the chosen institution: its entry, by the stored account, in the institutions' list the app stored. */
    public static String getAgentName() {
        String json = getString("agentList");
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        List<GongSheBean> agents = GsonUtil.buildGson().fromJson(json, new TypeToken<ArrayList<GongSheBean>>() {
        }.getType());
        for (GongSheBean agent : agents) {
            if (getAgentAccount().equals(agent.getAccountId())) {
                return agent.getAccountName();
            }
        }
        return "";
    }

    public static String getStatusAdmin() {
        return getString("statusAdmin");
    }

    public static void putStatusAdmin(String status) {
        putString("statusAdmin", status);
    }

    public static String getUserAssistCode() {
        return getString("userAssistCode");
    }

    public static void putUserAssistCode(String code) {
        putString("userAssistCode", code);
    }

    public static void putUserMobile(String mobile) {
        putString("userMobile", mobile);
    }

    public static String getUserNewFlag() {
        return getString("userNewFlag");
    }

    public static void putUserNewFlag(String flag) {
        putString("userNewFlag", flag);
    }

    public static String getUserNickName() {
        return getString("userNickName");
    }

    public static void putUserNickName(String nickName) {
        putString("userNickName", nickName);
    }

    public static String getUserProfilePicture() {
        return getString("userProfilePicture");
    }

    public static void putUserProfilePicture(String url) {
        putString("userProfilePicture", url);
    }

    public static String getUserAgreement() {
        return getString("userAgreement");
    }

    public static void putUserAgreement(String url) {
        putString("userAgreement", url);
    }

    public static String getPrivacyAgreement() {
        return getString("privacyAgreement");
    }

    public static void putPrivacyAgreement(String url) {
        putString("privacyAgreement", url);
    }

    /** Registration region, from the profile. */
    public static String getRegProvinceId() {
        return getString("regProvinceId");
    }

    public static void putRegProvinceId(String id) {
        putString("regProvinceId", id);
    }

    public static String getRegProvinceName() {
        return getString("regProvinceName");
    }

    public static void putRegProvinceName(String name) {
        putString("regProvinceName", name);
    }

    public static String getRegCityId() {
        return getString("regCityId");
    }

    public static void putRegCityId(String id) {
        putString("regCityId", id);
    }

    public static String getRegCityName() {
        return getString("regCityName");
    }

    public static void putRegCityName(String name) {
        putString("regCityName", name);
    }

    /** Region the question bank is filtered by. */
    public static String getBankProvinceId() {
        return getString("bankProvinceId");
    }

    public static void putBankProvinceId(String id) {
        putString("bankProvinceId", id);
    }

    public static String getBankProvinceName() {
        return getString("bankProvinceName");
    }

    public static void putBankProvinceName(String name) {
        putString("bankProvinceName", name);
    }

    public static String getBankCityId() {
        return getString("bankCityId");
    }

    public static void putBankCityId(String id) {
        putString("bankCityId", id);
    }

    public static String getBankCityName() {
        return getString("bankCityName");
    }

    public static void putBankCityName(String name) {
        putString("bankCityName", name);
    }

    /** Account (and its province) the course shop shows. */
    public static String getCourseAccoutId() {
        return getString("courseAccoutId");
    }

    public static void setCourseAccoutId(String id) {
        putString("courseAccoutId", id);
    }

    public static String getCourseProvinceId() {
        return getString("courseProvinceId");
    }

    public static void setCourseProvinceId(String id) {
        putString("courseProvinceId", id);
    }

    public static String getCourseProvinceName() {
        return getString("courseProvinceName");
    }

    public static void setCourseProvinceName(String name) {
        putString("courseProvinceName", name);
    }

    /** Whether the course shop still asks for the region; callers only ever turn it off. */
    public static boolean getCourseProvinceOpen() {
        return getBoolean("courseProvinceOpen", true);
    }

    public static void setCourseProvinceOpen(boolean open) {
        putBoolean("courseProvinceOpen", open);
    }

    /** Page colour scheme: "1" default, "2" black, "3" pink, "4" purple. */
    public static String getWorkColor() {
        return getString("workColor", "1");
    }

    public static void setWorkColor(String color) {
        putString("workColor", color);
    }

    /** Published version last seen in the upgrade notice. */
    public static String getVersionCode() {
        return getString("versionCode");
    }

    public static void setVersionCode(String version) {
        putString("versionCode", version);
    }

    /** The version last offered as an update; "0" before any was offered. */
    public static String getVersionCodeOld() {
        return getString("versionCodeOld", "0");
    }

    public static void setVersionCodeOld(String version) {
        putString("versionCodeOld", version);
    }

    /** The course video shared into a group, as JSON. */
    public static String getShareVideo() {
        return getString("shareVideo");
    }

    public static void setShareVideo(String json) {
        putString("shareVideo", json);
    }

    public static void setCurGroupId(String groupId) {
        putString("curGroupId", groupId);
    }

    /** The default address as AddressBean JSON. */
    public static String getDefaultAddress() {
        return getString("defaultAddress");
    }

    /** Question layout of the practice screens, saved per user by those screens; 0 when none was chosen. */
    public static int getFragmentModeEx() {
        return getInt("fragmentModeEx" + StudentsInfo.getInstance().getUserId(), 0);
    }

    /** Layout of the essay screens, saved per user: 1 vertical (the default), 2 full, 3 horizontal. */
    public static int getFragmentModeSl() {
        return getInt("fragmentModeSl" + StudentsInfo.getInstance().getUserId(), 1);
    }

    /** Subject tags the teacher-exam bank was filtered by, as TeachTagSelFragment saved them. */
    public static List<TagBean> getTeachTagList() {
        String json = getString("techTagList" + StudentsInfo.getInstance().getUserId());
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return GsonUtil.buildGson().fromJson(json, new TypeToken<ArrayList<TagBean>>() {
        }.getType());
    }
}
