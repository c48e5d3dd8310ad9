/*
 * Models one socket frame: a message ID, gzip and encryption flags, a content length and a string
 * body, with static factories for the fixed message types the client sends. setContentBody keeps
 * the length equal to the body's byte size. getBytes hands the frame to SocketMessageParser for
 * encoding, and getContentBody(Class) turns the stored JSON back into a typed object. Instances
 * cross Android components as Parcelables.
 */
package callara.client.android.library.socket.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.socket.SocketMessageParser;
import callara.client.android.support.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessage implements Parcelable {

    private int mMessageID;
    private boolean isGzip;
    private boolean isEncrypted;
    /**
     * setContentBody sets this to the body's byte count, while setContentLength and parcel reads
     * overwrite it directly.
     */
    private int mContentLength;

    /**
     * Starts empty, so frames built without a body, such as heartbeat and logout, keep length 0.
     */
    private String mContentBody = "";

    public SocketMessage() {
    }

    public int getMessageID() {
        return mMessageID;
    }

    public void setMessageID(int messageID) {
        this.mMessageID = messageID;
    }

    public boolean isGzip() {
        return isGzip;
    }

    public void setGzip(boolean isGzip) {
        this.isGzip = isGzip;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public int getContentLength() {
        return mContentLength;
    }

    public void setContentLength(int contentLength) {
        this.mContentLength = contentLength;
    }

    public String getContentBody() {
        return mContentBody;
    }

    public <T> T getContentBody(Class<T> clazz) {
        return GsonUtils.getInstance().parseIfNull(clazz, mContentBody);
    }

    public void setContentBody(String contentBody) {
        this.mContentBody = contentBody;
        if (TextUtils.isEmpty(mContentBody)) {
            mContentLength = 0;
        } else {
            // Counts bytes in the platform default charset, which is UTF-8 on Android: "ab" gives
            // 2, while one Chinese character gives 3.
            mContentLength = mContentBody.getBytes().length;
        }
    }

    @Override
    public String toString() {
        return "MessageID="+mMessageID + "   isGzip="+isGzip
                + "   isEncrypted="+isEncrypted + "   ContentLength=" + mContentLength
                + "   ContentBody="+mContentBody;
    }

    public byte[] getBytes(Context context)throws ClientException{
        return SocketMessageParser.parserSocketMessageToBytes(context, this);
    }

    /**
     * The body is a JSON object holding the token, fixed plat and version values, the package
     * channel code and the last login session time. It also holds type 2 when the app is in the
     * background or 1 otherwise. A JSONException is ignored, leaving whatever keys were already
     * added.
     */
    public static SocketMessage getLoginRequestMessage(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", token);
            json.put("plat", 1);
            json.put("version", 350);
            json.put("packet_id", BaseApplication.appLike.getPackageChannel().channelCode);
            json.put("loginSessionTime", BaseApplication.getLastLoginSessionTime());
            json.put("type", BaseApplication.isBackground() ? 2 : 1);
        } catch (JSONException e) {
        }
        SocketMessage request = new SocketMessage();
        request.setMessageID(81001);
        request.setContentBody(json.toString());
        request.setEncrypted(true);
        return request;
    }

    /**
     * The heartbeat has no body, so its content length stays 0.
     */
    public static SocketMessage getHeartRequestMessage() {
        SocketMessage request = new SocketMessage();
        request.setMessageID(81004);
        request.setEncrypted(true);
        return request;
    }

    public static SocketMessage getSendRequestMessage(SocketMessageBody requestContent) {
        SocketMessage request = new SocketMessage();
        request.setMessageID(81002);
        // Serialised with Gson, unlike the two response factories below, which use the body's
        // toString() result.
        request.setContentBody(GsonUtils.getInstance().parseIfNull(requestContent));
        request.setEncrypted(true);
        return request;
    }

    public static SocketMessage getReceiveMessageResponseMessage(SocketMessageBody requestContent) {
        SocketMessage response = new SocketMessage();
        response.setMessageID(81009);
        response.setContentBody(requestContent.toString());
        response.setEncrypted(true);
        return response;
    }

    public static SocketMessage getReceiveNoticeMessageResponseMessage(SocketMessageBody requestContent) {
        SocketMessage response = new SocketMessage();
        response.setMessageID(81018);
        response.setContentBody(requestContent.toString());
        response.setEncrypted(true);
        return response;
    }

    public static SocketMessage getLogoutRequestMessage() {
        SocketMessage request = new SocketMessage();
        request.setMessageID(81005);
        request.setEncrypted(true);
        return request;
    }

    public SocketMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly: ID, gzip byte, encrypted byte,
        // length, body. Any mismatch shifts values into the wrong fields.
        dest.writeInt(mMessageID);
        dest.writeByte((byte) (isGzip ? 1 : 0));
        dest.writeByte((byte) (isEncrypted ? 1 : 0));
        dest.writeInt(mContentLength);
        dest.writeString(mContentBody);
    }

    public void readFromParcel(Parcel in) {
        mMessageID = in.readInt();
        // Booleans travel as one byte each, written as 1 or 0, and any nonzero byte reads back as
        // true.
        isGzip = in.readByte() != 0;
        isEncrypted = in.readByte() != 0;
        mContentLength = in.readInt();
        mContentBody = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<SocketMessage> CREATOR = new Creator<SocketMessage>() {
        @Override
        public SocketMessage createFromParcel(Parcel in) {
            return new SocketMessage(in);
        }

        @Override
        public SocketMessage[] newArray(int size) {
            return new SocketMessage[size];
        }
    };
}
