// Stand-in for AMap's UiSettings (the AMap SDK isn't served): the map's own buttons, which the
// stand-in map does not have, so the settings change nothing.
package com.amap.api.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
