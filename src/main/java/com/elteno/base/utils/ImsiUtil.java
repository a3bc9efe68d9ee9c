/*
 * Reads the subscriber ID (IMSI), device ID (IMEI) and SIM serial, trying several dual-SIM lookups
 * before a single-SIM one. The public getters go through getImsiInfo to getIMSI, which runs the
 * default, two Qualcomm-style and the ServiceManager lookups and returns the first non-null result
 * in the order Qualcomm MSim class, Qualcomm via TelephonyManager, ServiceManager, default. Each
 * dual-SIM lookup returns an IMSInfo only when at least one IMSI is not empty, while the default
 * one returns an object whenever it does not throw. Hidden or vendor methods are reached by
 * reflection, and inflaceMethod with inflaceExe handles overloads that take the slot as int or as
 * long. Failures are logged or swallowed, and the getters then fall back to 0 or the empty string.
 */
package com.elteno.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ImsiUtil {
    public static int feeNum = 0;

    /**
     * Returns the slot id of the first slot that has an IMSI: sim1Pid when imsi_1 is set, else
     * sim2Pid when imsi_2 is set, else 0. Both Qualcomm lookups fill these with 0 and 1, so on
     * those paths a card only in the second slot gives 1.
     */
    public static int getImsiInt(Context app) {
        try {
            IMSInfo info = getImsiInfo(app);
            if (info != null) {
                if (!StringUtils.isEmpty(info.imsi_1)) {
                    return info.sim1Pid;
                }
                if (!StringUtils.isEmpty(info.imsi_2)) {
                    return info.sim2Pid;
                }
            }
        } catch (Exception e) {
            // The two-string Logger.e takes its first argument as the tag, so this text becomes
            // the tag and the exception message the body; the %s is not filled in.
            Logger.e("ImsiUtil getImsi Exception : %s", e.getMessage());
        }
        return 0;
    }

    /**
     * getIMSI always ends with a non-null object, so null comes back from here only when getIMSI
     * threw.
     */
    public static IMSInfo getImsiInfo(Context app) {
        IMSInfo imsi = null;
        try {
            imsi = getIMSI(app);
        } catch (Exception e) {
        }
        if (imsi != null) {
            return imsi;
        }
        return null;
    }

    /**
     * Prefers the first slot's IMSI, then the second's; a null context, no info, or two empty
     * IMSIs all give the empty string.
     */
    public static String getImsi(Context app) {
        if (app == null) {
            return "";
        }

        try {
            IMSInfo info = getImsiInfo(app);
            if (info != null) {
                if (!StringUtils.isEmpty(info.imsi_1)) {
                    return info.imsi_1;
                }
                if (!StringUtils.isEmpty(info.imsi_2)) {
                    return info.imsi_2;
                }
            }
        } catch (Exception e) {
            Logger.e("ImsiUtil getImsi Exception : %s", e.getMessage());
        }
        return "";
    }

    /**
     * Chooses an IMEI in four steps: first the IMEI of a slot that also has an IMSI, slot 1 before
     * slot 2, then any non-empty IMEI in the same slot order. Example: imsi_1 empty, imsi_2 set,
     * imei_1 and imei_2 both set returns imei_2, because the paired check comes before slot order.
     */
    public static String getImei(Context app) {
        if (app == null) {
            return "";
        }
        try {
            IMSInfo info = getImsiInfo(app);
            if (info != null) {
                if (!StringUtils.isEmpty(info.imsi_1) && !StringUtils.isEmpty(info.imei_1)) {
                    return info.imei_1;
                }
                if (!StringUtils.isEmpty(info.imsi_2) && !StringUtils.isEmpty(info.imei_2)) {
                    return info.imei_2;
                }
                if (!StringUtils.isEmpty(info.imei_1)) {
                    return info.imei_1;
                }
                if (!StringUtils.isEmpty(info.imei_2)) {
                    return info.imei_2;
                }
            }
        } catch (Exception e) {
            Logger.e("ImsiUtil getImei Exception : %s", e.getMessage());
        }
        return "";
    }

    /**
     * Reads the SIM serial straight from TelephonyManager with no permission check; a null serial
     * gives the empty string, and any exception is logged and gives the empty string as well.
     */
    public static String getIccid(Context app) {
        if (app == null)
            return "";
        try {
            String iccid = "";
            TelephonyManager tm = (TelephonyManager) app.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String tIccid = tm.getSimSerialNumber();
                iccid = tIccid != null ? tIccid : iccid;
            }
            return iccid;
        } catch (Exception e) {
            Logger.e("ImsiUtil getIccid Exception : %s", e.getMessage());
            return "";
        }
    }

    /**
     * 依次尝试各双卡方式获取卡信息，均无结果时使用默认方式*
     */
    private static IMSInfo getIMSI(Context context) {
        // All four lookups run before any result is chosen, so every probe and its logging happen
        // even when a higher-ranked one succeeds.
        IMSInfo def = initDefaultSim(context);

        IMSInfo qualcommInfo = initQualcommDoubleSim(context); //高通多卡
        IMSInfo qualcomm2Info = initQualcomm2DoubleSim(context); //高通多卡

        IMSInfo androidos = initAndriodOsSmsDoubleSim(context);

        // Priority is fixed here: the MSim class, then TelephonyManager slot overloads, then
        // ServiceManager binders, then the single-SIM default.
        if (qualcommInfo != null)
            return qualcommInfo;

        if (qualcomm2Info != null)
            return qualcomm2Info;

        if (androidos != null)
            return androidos;

        if (def != null)
            return def;

        // Reached only when initDefaultSim threw; callers still get an object whose IDs are all
        // empty strings.
        IMSInfo info = new IMSInfo();
        info.chipName = "default";
        info.imei_1 = "";
        info.imei_2 = "";
        info.imsi_1 = "";
        info.imsi_2 = "";
        return info;
    }

    /**
     * 默认方式获取单卡信息
     */
    private static IMSInfo initDefaultSim(Context context) {
        // Starting from empty strings means that when the permission is missing on Android 6.0+
        // and tm stays null, the result carries empty IDs instead of being null.
        String imsi1 = "";
        String imei1 = "";
        try {

            TelephonyManager tm = null;
            // From Android 6.0 (M) READ_PHONE_STATE is a runtime permission, so the manager is
            // fetched only once it is granted; below M no check is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED/*有权限*/) {
                    tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                }
            } else {
                tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (tm != null) {
                // Either call may return null, and that null is stored as it is.
                imsi1 = tm.getSubscriberId();
                imei1 = tm.getDeviceId();
            }

            IMSInfo info = new IMSInfo();
            info.chipName = "默认";
            info.imei_1 = imei1;
            info.imei_2 = "";
            info.imsi_1 = imsi1;
            info.imsi_2 = "";
            return info;
        } catch (Exception e) {
            // Null here is what lets getIMSI reach its final branch.
            return null;
        }
    }

    /**
     * MTK 双卡
     */
    private static IMSInfo initMtkDoubleSim(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED/*无权限*/) {
                    return null;
                }
            }
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The slot constants come from the internal Phone class; if that class or either field
            // is absent, the exception ends this lookup with null.
            Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
            Field field = phoneClass.getField("GEMINI_SIM_1");
            field.setAccessible(true);
            Integer sim1Pid = (Integer) field.get(null);
            field = phoneClass.getField("GEMINI_SIM_2");
            field.setAccessible(true);
            Integer sim2Pid = (Integer) field.get(null);

            // 获取IMSI
            Method method = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", int.class);
            // The Gemini methods are found with getDeclaredMethod, so they must be declared on
            // TelephonyManager itself, and they take the slot constant as an int.
            String imsi_1 = (String) method.invoke(tm, sim1Pid);
            String imsi_2 = (String) method.invoke(tm, sim2Pid);
            // 获取IMEI
            method = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            String imei_1 = (String) method.invoke(tm, sim1Pid);
            String imei_2 = (String) method.invoke(tm, sim2Pid);

            // When StringUtils.isEmpty holds for both IMSIs, null is returned so a caller can try
            // another lookup.
            if (StringUtils.isEmpty(imsi_1) && StringUtils.isEmpty(imsi_2)) {
                return null;
            }
            IMSInfo info = new IMSInfo();
            info.chipName = "MTK芯片";
            info.sim1Pid = sim1Pid;
            info.sim2Pid = sim2Pid;
            info.imei_1 = imei_1;
            info.imei_2 = imei_2;
            info.imsi_1 = imsi_1;
            info.imsi_2 = imsi_2;
            return info;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * MTK 双卡 msim 中获取
     */
    private static IMSInfo initMtkSecondDoubleSim(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED/*无权限*/) {
                    return null;
                }
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
            Field field = phoneClass.getField("GEMINI_SIM_1");
            field.setAccessible(true);
            Integer sim1Pid = (Integer) field.get(null);
            field = phoneClass.getField("GEMINI_SIM_2");
            field.setAccessible(true);
            Integer sim2Pid = (Integer) field.get(null);

            // 获取方法实例
            Method telecomManager = inflaceMethod(TelephonyManager.class, "getDefault");
            // 生成实例
            TelephonyManager manager_sim0 = (TelephonyManager) telecomManager.invoke(tm, sim1Pid);
            // Each getDefault call is expected to yield a manager for one slot; a result of
            // another type fails the cast, and a null one fails the next call, and the catch turns
            // both into null.
            TelephonyManager manager_sim1 = (TelephonyManager) telecomManager.invoke(tm, sim2Pid);
            // 获取IMSI
            String imsi_1 = manager_sim0.getSubscriberId();
            String imsi_2 = manager_sim1.getSubscriberId();
            // 获取IMEI
            String imei_1 = manager_sim0.getDeviceId();
            String imei_2 = manager_sim1.getDeviceId();

            if (StringUtils.isEmpty(imsi_1) && StringUtils.isEmpty(imsi_2)) {
                return null;
            }
            IMSInfo info = new IMSInfo();
            info.chipName = "MTK芯片";
            info.sim1Pid = sim1Pid;
            info.sim2Pid = sim2Pid;
            info.imei_1 = imei_1;
            info.imei_2 = imei_2;
            info.imsi_1 = imsi_1;
            info.imsi_2 = imsi_2;
            return info;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 展讯 双卡
     */
    private static IMSInfo initSpreadDoubleSim(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED/*无权限*/) {
                    return null;
                }
            }
            // getServiceName(TELEPHONY_SERVICE, 1) asks the internal PhoneFactory for the system
            // service name of the second phone, which getSystemService then resolves below.
            Class<?> phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
            Method method = phoneFactory.getMethod("getServiceName", String.class, int.class);
            String spread_0 = (String) method.invoke(phoneFactory, Context.TELEPHONY_SERVICE, 1);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi_0 = tm.getSubscriberId();
            String imei_0 = tm.getDeviceId();

            // An unknown service name makes getSystemService return null, so the next call throws
            // and the lookup ends in null.
            TelephonyManager tm_sec = (TelephonyManager) context.getSystemService(spread_0);
            String imsi_1 = tm_sec.getSubscriberId();
            String imei_1 = tm_sec.getDeviceId();

            if (StringUtils.isEmpty(imsi_0) && StringUtils.isEmpty(imsi_1)) {
                return null;
            }

            IMSInfo info = new IMSInfo();
            info.chipName = "展讯芯片";
            // This API's index 0 fills the slot 1 fields and index 1 fills the slot 2 fields.
            info.imei_1 = imei_0;
            info.imei_2 = imei_1;
            info.imsi_1 = imsi_0;
            info.imsi_2 = imsi_1;
            return info;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 高通 双卡
     */
    private static IMSInfo initQualcommDoubleSim(Context context) {
        try {
            String imei_1 = null;
            String imei_2 = null;
            String imsi_1 = null;
            String imsi_2 = null;
            int subIdSet = 0;
            boolean isMultiSimEnabled = false;
            // Unlike the other dual-SIM lookups, this one checks no permission first; any failure
            // in the reflective calls is caught and logged at the end.
            Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
            // 取得MSimTelephonyManager实例
            Object msm = c.getMethod("getDefault").invoke(null);

            // 取得所需方法
            Method getDeviceId = inflaceMethod(c, "getDeviceId");
            // inflaceMethod accepts a slot parameter of type int or long, and inflaceExe later
            // passes 0 or 1 in the matching type.
            Method getSubscriberId = inflaceMethod(c, "getSubscriberId");

            // 取得IMEI
            imei_1 = inflaceExe(msm, getDeviceId, 0);
            imei_2 = inflaceExe(msm, getDeviceId, 1);

            // 取得IMSI
            imsi_1 = inflaceExe(msm, getSubscriberId, 0);
            imsi_2 = inflaceExe(msm, getSubscriberId, 1);

            // The data subscription and the multi-SIM flag only decorate chipName, so a failure
            // here keeps 0 and false and does not stop the lookup.
            try {
                // 取得正在使用的SIM卡ID
                Method getDataSubscription = c.getMethod("getPreferredDataSubscription");
                Method isMultiSimEnabledMethod = c.getMethod("isMultiSimEnabled");
                subIdSet = (Integer) getDataSubscription.invoke(msm);
                isMultiSimEnabled = (Boolean) isMultiSimEnabledMethod.invoke(msm);
            } catch (Exception e) {
                // 不支持时保留默认值
            }

            if (StringUtils.isEmpty(imsi_1) && StringUtils.isEmpty(imsi_2)) {
                // The one-argument Logger.d resolves to d(Object) and logs under the class's
                // default tag.
                Logger.d("gaotong22 imsi_1 isnull");
                return null;
            }
            IMSInfo info = new IMSInfo();
            // Example: data subscription 1 on a multi-SIM device gives "高通芯片-1-true".
            info.chipName = "高通芯片-" + subIdSet + "-" + isMultiSimEnabled;
            // These are the same indices passed to the getters above, so getImsiInt returns 0 or 1
            // on this path.
            info.sim1Pid = 0;
            info.sim2Pid = 1;
            info.imei_1 = imei_1;
            info.imei_2 = imei_2;
            info.imsi_1 = imsi_1;
            info.imsi_2 = imsi_2;
            return info;
        } catch (Exception e) {
            Logger.d("gaotong initQualcommDoubleSim exception : %s", e.getMessage());
        }
        return null;
    }

    /**
     * 高通 双卡（通过 TelephonyManager 获取）
     */
    private static IMSInfo initQualcomm2DoubleSim(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED/*无权限*/) {
                    return null;
                }
            }

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getMethod on the runtime class also finds public slot overloads that a vendor
            // subclass of TelephonyManager adds.
            Class c = manager.getClass();
            // 取得所需方法
            Method getDeviceId = inflaceMethod(c, "getDeviceId");
            Method getSubscriberId = inflaceMethod(c, "getSubscriberId");

            String imsi_1 = null;
            String imsi_2 = null;
            String imei_1 = null;
            String imei_2 = null;
            int subIdSet = 0;
            boolean isMultiSimEnabled = false;

            // 取得IMEI
            imei_1 = inflaceExe(manager, getDeviceId, 0);
            imei_2 = inflaceExe(manager, getDeviceId, 1);

            // 取得IMSI
            imsi_1 = inflaceExe(manager, getSubscriberId, 0);
            imsi_2 = inflaceExe(manager, getSubscriberId, 1);

            try {
                // 取得正在使用的SIM卡ID
                Method getDataSubscription = c.getMethod("getPreferredDataSubscription");
                Method isMultiSimEnabledMethod = c.getMethod("isMultiSimEnabled");
                subIdSet = (Integer) getDataSubscription.invoke(manager);
                isMultiSimEnabled = (Boolean) isMultiSimEnabledMethod.invoke(manager);
            } catch (Exception e) {
                // 不支持时保留默认值
            }

            if (StringUtils.isEmpty(imsi_1) && StringUtils.isEmpty(imsi_2)) {
                Logger.d("gaotong11 imsi_1 isnull");
                return null;
            }
            IMSInfo info = new IMSInfo();
            info.chipName = "高通芯片-" + subIdSet + "-" + isMultiSimEnabled;
            info.sim1Pid = 0;
            info.sim2Pid = 1;
            info.imei_1 = imei_1;
            info.imei_2 = imei_2;
            info.imsi_1 = imsi_1;
            info.imsi_2 = imsi_2;
            return info;
        } catch (Exception e2) {
            Logger.d("gaotong initQualcommDoubleSim exception : %s", e2.getMessage());
        }
        return null;
    }

    /**
     * android OS 双卡
     */
    public static IMSInfo initAndriodOsSmsDoubleSim(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED/*无权限*/) {
                    return null;
                }
            }

            String imsi_1 = "";
            String imsi_2 = "";
            String imei_1 = "";
            String imei_2 = "";

            // ServiceManager and IPhoneSubInfo are hidden platform classes; where they cannot be
            // reached, the reflective calls throw and the lookup ends in null.
            Class c1 = Class.forName("android.os.ServiceManager"); // 需要隐藏api
            Method getServiceMethod = c1.getDeclaredMethod("getService", String.class);
            getServiceMethod.setAccessible(true);
            Object srv1 = getServiceMethod.invoke(null, "iphonesubinfo");
            Object srv2 = getServiceMethod.invoke(null, "iphonesubinfo2");
            // The second slot's binder is looked up as iphonesubinfo2 and, when that gives null,
            // as iphonesubinfo1.
            if (srv2 == null) {
                srv2 = getServiceMethod.invoke(null, "iphonesubinfo1");
            }
            if (srv1 != null) {
                Class c2 = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
                Method asInterface = c2.getDeclaredMethod("asInterface", IBinder.class); // 需要隐藏api
                asInterface.setAccessible(true);
                // asInterface wraps the raw binder in an IPhoneSubInfo proxy, and the no-argument
                // getSubscriberId and getDeviceId are then looked up on that proxy's runtime
                // class.
                Object TelephonyIPhone1 = asInterface.invoke(null, srv1);
                Method getSubscriberId = TelephonyIPhone1.getClass().getMethod("getSubscriberId");
                imsi_1 = (String) getSubscriberId.invoke(TelephonyIPhone1);
                Method getDeviceId = TelephonyIPhone1.getClass().getMethod("getDeviceId");
                imei_1 = (String) getDeviceId.invoke(TelephonyIPhone1);
            }

            if (srv2 != null) {
                Class c3 = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
                Method asInterface2 = c3.getDeclaredMethod("asInterface", IBinder.class); // 需要隐藏api
                asInterface2.setAccessible(true);
                Object TelephonyIPhone2 = asInterface2.invoke(null, srv2);
                Method getSubscriberId2 = TelephonyIPhone2.getClass().getMethod("getSubscriberId");
                imsi_2 = (String) getSubscriberId2.invoke(TelephonyIPhone2);
                Method getDeviceId2 = TelephonyIPhone2.getClass().getMethod("getDeviceId");
                imei_2 = (String) getDeviceId2.invoke(TelephonyIPhone2);
            }

            // Slot IDs stay empty strings when their binder is null, so at least one binder must
            // answer with an IMSI for this lookup to count.
            if (StringUtils.isEmpty(imsi_1) && StringUtils.isEmpty(imsi_2)) {
                Logger.d("AndriodOsSms imsi_1 isnull");
                return null;
            }
            IMSInfo info = new IMSInfo();
            info.chipName = "andriodos-";
            info.imei_1 = imei_1;
            info.imei_2 = imei_2;
            info.imsi_1 = imsi_1;
            info.imsi_2 = imsi_2;
            return info;
        } catch (Exception e) {
            Logger.d("initAndriodOsSmsDoubleSim exception : %s", e.getMessage());
        }
        return null;
    }


    /************************* 动态类方法 *********************/
    public static Method inflaceMethod(Class<?> clz, String methodName) throws NoSuchMethodException {
        Method method = null;
        try {
            // Tries methodName(int) first and falls back to methodName(long); if neither exists,
            // the second getMethod throws NoSuchMethodException to the caller.
            method = clz.getMethod(methodName, int.class);
        } catch (Exception e) {
            method = clz.getMethod(methodName, long.class);
        }
        return method;
    }

    public static String inflaceExe(Object target, Method method, int slotIndex) throws Exception {
        // Matches the type of the parameter found by inflaceMethod: for a long the slot goes
        // through its decimal text, so 1 becomes "1" and then 1L. Only the first parameter is
        // checked, so the method must take at least one, and the String cast fails if it returns
        // another type.
        if (method.getParameterTypes()[0] == long.class) {
            return (String) method.invoke(target, Long.parseLong("" + slotIndex));
        } else {
            return (String) method.invoke(target, slotIndex);
        }
    }

}
