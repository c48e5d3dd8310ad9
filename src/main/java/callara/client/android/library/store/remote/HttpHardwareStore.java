package callara.client.android.library.store.remote;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.bean.PetListBean;
import callara.client.android.library.bean.SettingNoticeBean;
import callara.client.android.library.http.bean.HealthManageBean;
import callara.client.android.library.http.bean.LocationsBean;
import callara.client.android.library.http.bean.PetLocationListBean;
import callara.client.android.library.http.bean.SmartProductListBean;
import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.library.http.protocol.HardwareHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

import java.util.List;

/**
 * Smart devices and products: the pets with a device, where they are and were, their health,
 * and the device's switches (real-time location, walk, Bluetooth). Days are given by a time in
 * them (ms); day ranges as "start,end" (ms).
 */
public class HttpHardwareStore extends BaseHttpStore {

    private final HardwareHttpProtocol mProtocol = RestAdapter.create(HardwareHttpProtocol.class);

    public SmartProductListBean smartProductList(String tag) {
        return parseAnswer(mProtocol.smartProductList(tag, newParamsRequest()), SmartProductListBean.class);
    }

    public PetListBean getDevicePetList(String tag) {
        return parseAnswer(mProtocol.petList(tag, newParamsRequest()), PetListBean.class);
    }

    public PetLocationListBean getDeviceLocation(String tag, int type, List<Long> petIds) {
        return parseAnswer(mProtocol.deviceLocation(tag, newParamsRequest("type", type, "petIds", TextUtils.join(",", petIds))), PetLocationListBean.class);
    }

    /** The pet's track on the day of time. */
    public LocationsBean getPetLocationList(String tag, long petId, long time) {
        return parseAnswer(mProtocol.petLocationList(tag, newParamsRequest("petId", petId, "time", time)), LocationsBean.class);
    }

    /** The days (their start, ms) in the range on which the pet has a track. */
    public List<Long> getSportsHistory(String tag, long petId, String range) {
        return parseDays(mProtocol.petLocationStatus(tag, newParamsRequest("petId", petId, "range", range)));
    }

    public HealthManageBean getHealthManage(String tag, long petId, long time) {
        return parseAnswer(mProtocol.petHealthManage(tag, newParamsRequest("petId", petId, "time", time)), HealthManageBean.class);
    }

    /** The days (their start, ms) in the range on which the pet has health data. */
    public List<Long> getPetHealthStatus(String tag, long petId, String range) {
        return parseDays(mProtocol.petHealthStatus(tag, newParamsRequest("petId", petId, "range", range)));
    }

    public SettingNoticeBean getNotice(String tag) {
        return parseAnswer(mProtocol.getNotice(tag, newParamsRequest()), SettingNoticeBean.class);
    }

    /** Switches the device's real-time reports on (open) or off; gives how often it reports. */
    public HardwareWalkTimeIntervalBean realTimeLocation(String tag, long petId, boolean open) {
        FYPB.FY_CLIENT req = newParamsRequest("petId", petId);
        return parseAnswer(open ? mProtocol.openRealTimeLocation(tag, req) : mProtocol.closeRealTimeLocation(tag, req), HardwareWalkTimeIntervalBean.class);
    }

    public HardwareWalkTimeIntervalBean walk(String tag, long petId, boolean open) {
        FYPB.FY_CLIENT req = newParamsRequest("petId", petId);
        return parseAnswer(open ? mProtocol.openWalk(tag, req) : mProtocol.closeWalk(tag, req), HardwareWalkTimeIntervalBean.class);
    }

    public HardwareWalkTimeIntervalBean bluetooth(String tag, long petId, boolean open) {
        FYPB.FY_CLIENT req = newParamsRequest("petId", petId);
        return parseAnswer(open ? mProtocol.openBluetooth(tag, req) : mProtocol.closeBluetooth(tag, req), HardwareWalkTimeIntervalBean.class);
    }

    private List<Long> parseDays(FYPB.FY_CLIENT answer) {
        return parseAnswer(answer, new TypeToken<List<Long>>() {
        }.getType());
    }
}
