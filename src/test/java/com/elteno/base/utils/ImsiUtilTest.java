/*
 * Checks ImsiUtil's subscriber, device and SIM serial getters. It expects an empty string from
 * each while READ_PHONE_STATE is withheld, and the values set on Robolectric's TelephonyManager
 * shadow once the permission is given.
 */
package com.elteno.base.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImsiUtilTest {

    @Test
    public void simIdentityOnlyWithPhoneStatePermission() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSubscriberId("452049876543210");
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSimSerialNumber("8984049876543210123");
        // the system's telephony service refuses callers without the permission
        shadowOf(tm).setReadPhoneStatePermission(false);

        // With the shadow refusing the caller, all three getters are expected to yield an empty
        // string, not null and not an exception.
        assertEquals("", ImsiUtil.getImsi(app));
        assertEquals("", ImsiUtil.getImei(app));
        assertEquals("", ImsiUtil.getIccid(app));

        // Both grants are needed here: the application's permission set and the shadow's own
        // read-phone-state flag, since the test withheld the permission in both places.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(true);
        assertEquals("452049876543210", ImsiUtil.getImsi(app));
        assertEquals("356938035643809", ImsiUtil.getImei(app));
        assertEquals("8984049876543210123", ImsiUtil.getIccid(app));
    }
}
