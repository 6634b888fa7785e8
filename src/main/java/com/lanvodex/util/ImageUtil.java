/*
 * Scales an image to a fixed 480-pixel width, with height chosen to keep the source aspect ratio,
 * and returns it drawn onto a new image without alpha.
 */
package com.lanvodex.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageUtil {

    public BufferedImage generateThumbnail(BufferedImage sourceImage) {
        int srcHeight = sourceImage.getHeight();
        int srcWidth = sourceImage.getWidth();
        // fixed thumbnail width, height keeps the source aspect ratio
        int width = 480;
        // A 1920x1080 source gives 480 / 1920 = 0.25, times 1080 = 270; the int cast truncates any
        // fraction.
        int height = (int) ( ( (double) width / srcWidth) * srcHeight);

        BufferedImage dstImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics graphics = dstImage.getGraphics();
        graphics.drawImage(
                sourceImage.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        graphics.dispose();


        return dstImage;
    }
}
