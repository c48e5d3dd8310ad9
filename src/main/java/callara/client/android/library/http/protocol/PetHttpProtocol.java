package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * The user's pets: their records, their food, and the foods there are for each race.
 */
public interface PetHttpProtocol {

    @POST("/pet/record/addText")
    FYPB.FY_CLIENT petRecordAddText(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/pet/foodList")
    FYPB.FY_CLIENT petFoodList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/pet/updateFood")
    FYPB.FY_CLIENT updatePetFood(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
