// Stand-in for GPUImage 1.x's GPUImageFilter (GPUImage 1.x isn't served and needs OpenGL): a
// filter given by its vertex and fragment shaders. No shader runs here: GPUImage hands the image
// back as it was given.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    private final String mVertexShader;
    private final String mFragmentShader;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }
}
