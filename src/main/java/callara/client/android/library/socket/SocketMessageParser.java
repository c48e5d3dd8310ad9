/*
 * Encoding turns the body text into UTF-8 bytes (empty when there is none), gzips them when asked,
 * and writes a 9-byte header before them. Decoding checks the length field against the bytes that
 * follow it, reads the ID and flags back, and un-gzips the body when that flag is set. Both
 * methods are static and share the two flag bits.
 */
package callara.client.android.library.socket;

import android.content.Context;

import callara.client.android.exception.ClientException;
import callara.client.android.library.socket.bean.SocketMessage;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * A socket frame's bytes: a header of the frame's length after it (int), the message ID (int) and
 * the flags (byte: 1 gzip, 2 encrypted), then the body, its JSON text in UTF-8, gzipped when the
 * gzip flag is set.
 */
public class SocketMessageParser {

    private static final int FLAG_GZIP = 1;
    private static final int FLAG_ENCRYPTED = 2;

    public static byte[] parserSocketMessageToBytes(Context context, SocketMessage message) throws ClientException {
        try {
            byte[] body = message.getContentBody() == null ? new byte[0] : message.getContentBody().getBytes(StandardCharsets.UTF_8);
            if (message.isGzip()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(body);
                gzip.close();
                body = out.toByteArray();
            }
            // 9 bytes are 4 for the length, 4 for the ID and 1 for the flags. The length field
            // counts 5 plus the body, not itself. For example, a 10-byte body gives a 19-byte
            // array whose length field is 15. ByteBuffer writes big-endian.
            ByteBuffer frame = ByteBuffer.allocate(9 + body.length);
            frame.putInt(5 + body.length);
            frame.putInt(message.getMessageID());
            frame.put((byte) ((message.isGzip() ? FLAG_GZIP : 0) | (message.isEncrypted() ? FLAG_ENCRYPTED : 0)));
            frame.put(body);
            return frame.array();
        } catch (IOException e) {
            throw new ClientException(e);
        }
    }

    /** The frame read back; a frame cut short or unreadable fails. */
    public static SocketMessage parserBytesToSocketMessage(Context context, byte[] bytes) throws ClientException {
        try {
            ByteBuffer frame = ByteBuffer.wrap(bytes);
            int length = frame.getInt();
            // The length must equal exactly the bytes left and cover at least the ID and flags. A
            // 19-byte frame must say 15, and a frame that says 4 fails.
            if (length != frame.remaining() || length < 5) {
                throw new ClientException(PetStringUtil.getString(R.string.socket_frame_invalid));
            }
            SocketMessage message = new SocketMessage();
            message.setMessageID(frame.getInt());
            // The byte is signed, but masking with 1 and 2 still reads the low bits correctly.
            int flags = frame.get();
            message.setGzip((flags & FLAG_GZIP) != 0);
            message.setEncrypted((flags & FLAG_ENCRYPTED) != 0);
            byte[] body = new byte[frame.remaining()];
            frame.get(body);
            if (message.isGzip()) {
                // A body that is not valid gzip throws IOException, which the catch below reports
                // as an invalid frame.
                body = IOUtils.toByteArray(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            message.setContentBody(new String(body, StandardCharsets.UTF_8));
            return message;
        } catch (IOException | BufferUnderflowException e) {
            throw new ClientException(PetStringUtil.getString(R.string.socket_frame_invalid));
        }
    }
}
