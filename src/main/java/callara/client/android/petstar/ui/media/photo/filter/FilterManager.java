package callara.client.android.petstar.ui.media.photo.filter;

import android.content.Context;

import callara.client.android.library.entity.Filter;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The photo filters offered by the prettify screen. Each filter is a GPUImage fragment shader that
 * maps a pixel's colour to a new one; the filter id is its index in the tables below.
 */
public class FilterManager {

    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    /** Reads the pixel as {@code color} and its luminance as {@code gray}; a filter gives the new rgb. */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 gray = vec3(dot(color.rgb, vec3(0.299, 0.587, 0.114)));\n"
            + "    gl_FragColor = vec4(clamp(%s, 0.0, 1.0), color.a);\n"
            + "}";

    private static final int[] FILTER_NAMES = {
            R.string.photo_filter_vivid,
            R.string.photo_filter_warm,
            R.string.photo_filter_cool,
            R.string.photo_filter_fade,
            R.string.photo_filter_vintage,
            R.string.photo_filter_mono
    };

    private static final String[] FILTER_COLORS = {
            "mix(gray, color.rgb, 1.5)",
            "color.rgb * vec3(1.1, 1.0, 0.85)",
            "color.rgb * vec3(0.9, 1.0, 1.15)",
            "mix(color.rgb, vec3(0.5), 0.25) + vec3(0.05)",
            "vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)), dot(color.rgb, vec3(0.349, 0.686, 0.168)), dot(color.rgb, vec3(0.272, 0.534, 0.131)))",
            "gray"
    };

    public static List<Filter> getAllFilters() {
        List<Filter> filters = new ArrayList<>();
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            Filter filter = new Filter();
            filter.filterId = i;
            filter.name = PetStringUtil.getString(FILTER_NAMES[i]);
            filters.add(filter);
        }
        return filters;
    }

    public static GPUImageFilter getFilterById(Context context, int filterId) {
        return new GPUImageFilter(VERTEX_SHADER, String.format(FRAGMENT_SHADER, FILTER_COLORS[filterId]));
    }
}
