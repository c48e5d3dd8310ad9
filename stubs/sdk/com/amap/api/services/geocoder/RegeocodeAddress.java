// Stand-in for AMap's RegeocodeAddress (the AMap SDK isn't served): the names of a place, from the
// province down; the formatted address runs from the province to the street, as AMap gives it.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String mProvince;
    private final String mCity;
    private final String mDistrict;
    private final String mFormatAddress;

    public RegeocodeAddress(String province, String city, String district, String formatAddress) {
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mFormatAddress = formatAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }
}
