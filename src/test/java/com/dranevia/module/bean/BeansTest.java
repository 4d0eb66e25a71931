/*
 * Checks two data classes with plain Gson and an Android Parcel under Robolectric. BjyBean reads
 * the group id from either group_id or groupId. AppUpdateData keeps its fields after being written
 * to a Parcel and read back.
 */
package com.dranevia.module.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dranevia.helper.update.AppUpdateBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    @Test
    public void liveRoomBeanReadsBothGroupKeys() {
        Gson gson = new Gson();
        BjyBean bean = gson.fromJson("{\"room_id\":\"r1\",\"user_role\":2,\"group_id\":7}", BjyBean.class);
        assertEquals("r1", bean.getRoomId());
        assertEquals(Integer.valueOf(2), bean.getUserRole());
        assertEquals(Integer.valueOf(7), bean.getGroupId());
        // The camelCase key alone also fills the group id.
        assertEquals(Integer.valueOf(3), gson.fromJson("{\"groupId\":3}", BjyBean.class).getGroupId());
        // supportSeek is false when the JSON does not carry it.
        assertFalse(bean.isSupportSeek());
    }

    @Test
    public void updateDataSurvivesAParcel() {
        AppUpdateBean bean = new Gson().fromJson("{\"status\":\"200\",\"data\":{\"version\":\"2.1\","
                + "\"version_code\":21,\"download_url\":\"http://localhost/a.apk\",\"download_set\":2}}",
                AppUpdateBean.class);
        Parcel parcel = Parcel.obtain();
        bean.getData().writeToParcel(parcel, 0);
        // The parcel is rewound to its start before reading, or createFromParcel would read past
        // the written data.
        parcel.setDataPosition(0);
        AppUpdateBean.AppUpdateData copy = AppUpdateBean.AppUpdateData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("2.1", copy.getVersion());
        // version_code is read back as a long, and download_set 2 reads as true in isDownloadSet.
        assertEquals(21L, copy.getVersionCode());
        assertEquals("http://localhost/a.apk", copy.getDownloadUrl());
        assertTrue(copy.isDownloadSet());
    }
}
