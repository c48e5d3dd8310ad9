/*
 * Retrofit-style interface of POST endpoints under /device, for a bound device and the pets it
 * tracks. Each method takes a @Tag string and an FY_CLIENT body and returns FY_CLIENT. Several
 * features are switched through pairs of open and close endpoints rather than one call carrying a
 * flag.
 */
package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

public interface HardwareHttpProtocol {

    /**
     * Binding and cancelBind form a pair, and info and location read the bound device.
     */
    @POST("/device/bind")
    FYPB.FY_CLIENT deviceBind(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/cancelBind")
    FYPB.FY_CLIENT cancelBind(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/info")
    FYPB.FY_CLIENT deviceInfo(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/location")
    FYPB.FY_CLIENT deviceLocation(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Restart, then notice settings written by setNotice and read back by getNotice.
     */
    @POST("/device/restart")
    FYPB.FY_CLIENT restart(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/setNotice")
    FYPB.FY_CLIENT setNotice(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/getNotice")
    FYPB.FY_CLIENT getNotice(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Real-time location, walk and Bluetooth each have their own open and close pair.
     */
    @POST("/device/openRealTimeLocation")
    FYPB.FY_CLIENT openRealTimeLocation(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/closeRealTimeLocation")
    FYPB.FY_CLIENT closeRealTimeLocation(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/openWalk")
    FYPB.FY_CLIENT openWalk(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/closeWalk")
    FYPB.FY_CLIENT closeWalk(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Lists products, then uploads the user's location.
     */
    @POST("/device/smartProductList")
    FYPB.FY_CLIENT smartProductList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/uploadUserLocation")
    FYPB.FY_CLIENT uploadUserLocaion(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/off")
    FYPB.FY_CLIENT deviceOff(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Sets the fence, then lists pets.
     */
    @POST("/device/setFence")
    FYPB.FY_CLIENT setFence(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/petList")
    FYPB.FY_CLIENT petList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Health status, sports and step rankings, and the health list for pets.
     */
    @POST("/device/petHealthStatus")
    FYPB.FY_CLIENT petHealthStatus(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/sportsRanks")
    FYPB.FY_CLIENT petSportsRanks(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/stepRanks")
    FYPB.FY_CLIENT petStepRanks(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/healthList")
    FYPB.FY_CLIENT petHealthList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/openBluetooth")
    FYPB.FY_CLIENT openBluetooth(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/closeBluetooth")
    FYPB.FY_CLIENT closeBluetooth(@Tag String tag, @Body FYPB.FY_CLIENT req);

    /**
     * Location status and location list for pets, followed by health management.
     */
    @POST("/device/petLocationStatus")
    FYPB.FY_CLIENT petLocationStatus(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/petLocationList")
    FYPB.FY_CLIENT petLocationList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/device/healthManage")
    FYPB.FY_CLIENT petHealthManage(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
