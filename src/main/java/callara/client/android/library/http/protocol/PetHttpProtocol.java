package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * The user's pets and their records.
 */
public interface PetHttpProtocol {

    @POST("/pet/record/addText")
    FYPB.FY_CLIENT petRecordAddText(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
