package callara.client.android.library.http.bean;

import callara.client.android.library.BaseApplication;
import callara.client.android.petstar.R;

/**
 * Where a pet's device last was: degrees times 1E6, how it located itself (type 1 GPS, 2 Wi-Fi,
 * 3 cell towers) within accuracy metres, its battery (percent), and newdata 1 when the fix is
 * fresh (the device is reporting now).
 */
public class PetLocationBean {
    public long petId;
    public long lat;
    public long lng;
    public int type;
    public int accuracy;
    public int electricity;
    public long lastLocationTime;
    public int newdata;
    public String address;

    public double getLat() {
        return lat / 1E6;
    }

    public double getLng() {
        return lng / 1E6;
    }

    public String getType() {
        String[] types = BaseApplication.app.getResources().getStringArray(R.array.pet_location_types);
        return type > 0 && type <= types.length ? types[type - 1] : null;
    }

    public boolean isNewdata() {
        return newdata == 1;
    }
}
