/*
 * Paints one image on top of another to build a single decorated icon descriptor. JFace asks
 * getSize for the canvas size, then calls drawCompositeImage, which draws the base image and then
 * the overlay, both from the top-left corner, so the overlay covers the base wherever it is
 * opaque.
 */
package com.norberen.eclipse.ui;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Composite image related to Cobol element
 */
public class CompositeImageDescriptor extends
        org.eclipse.jface.resource.CompositeImageDescriptor {

    private final Image baseImage;
    private final Image overlayImage;
    private Point size;

    /**
     * Both images are required; a null argument fails the assertion here rather than later while
     * drawing.
     */
    public CompositeImageDescriptor(Image baseImage, Image overlayImage) {
        Assert.isNotNull(baseImage);
        Assert.isNotNull(overlayImage);
        this.baseImage = baseImage;
        this.overlayImage = overlayImage;
    }

    protected void drawCompositeImage(int width, int height) {
        ImageData bg = baseImage.getImageData();
        drawImage(bg, 0, 0);

        bg = overlayImage.getImageData();
        drawImage(bg, 0, 0);
    }

    protected Point getSize() {
        if (size == null) {
            ImageData bg = baseImage.getImageData();
            size = new Point(bg.width, bg.height);
        }
        return size;
    }
}
