// Stand-in for the WebRTC media engine (org.webrtc, not served here): the frame buffer of its synthetic sources (virtual cameras, remote video): a size and one colour.
package org.webrtc;

final class TestPatternBuffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    final int color;

    TestPatternBuffer(int width, int height, int color) {
        this.width = width;
        this.height = height;
        this.color = color;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
