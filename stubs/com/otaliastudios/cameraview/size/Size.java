// Stand-in for CameraView's com.otaliastudios.cameraview.size.Size (com.otaliastudios:cameraview
// needs AARs not served here): a width and height, ordered by area.
package com.otaliastudios.cameraview.size;

public class Size implements Comparable<Size> {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(Size other) {
        return Long.compare((long) width * height, (long) other.width * other.height);
    }
}
