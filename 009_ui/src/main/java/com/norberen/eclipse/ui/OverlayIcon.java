/*
 * Builds a decorated icon: the base image is drawn first, then each overlay descriptor in array
 * order, each pinned to one of the four corners chosen by the matching entry in the locations
 * array. The canvas size is fixed at construction from the base image bounds, and overlays are
 * placed relative to that size. equals and hashCode use the base image and the overlay
 * descriptors.
 */
package com.norberen.eclipse.ui;

import java.util.Arrays;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/** OverlayIcon consists of a main icon and several adornments. */
public class OverlayIcon extends org.eclipse.jface.resource.CompositeImageDescriptor {

/**
 * Corner codes stored in the locations array; any other value makes drawOverlays skip that
 * overlay.
 */
public static final int OVERLAY_POS_TOP_LEFT = 0;
public static final int OVERLAY_POS_TOP_RIGHT = 1;
public static final int OVERLAY_POS_BOTTOM_LEFT = 2;
public static final int OVERLAY_POS_BOTTOM_RIGHT = 3;

private Image _image;
private ImageDescriptor _imageDescriptor;
private Point _imageSize;
private ImageDescriptor[] _overlayImages; // Images overlaid from top to bottom
private int[] _overlayLocations; // Corresponding location of the overlays

public OverlayIcon(Image image, ImageDescriptor[] overlays, int[] locations) {
        this._image = image;
        this._imageDescriptor = null;
        this._overlayImages = overlays;
        _overlayLocations = locations;
        // Captured once here; getSize returns this value, so the composite stays the size of the
        // base image even when an overlay is larger.
        _imageSize = new Point(_image.getBounds().width,
                _image.getBounds().height);
}

/**
 * Draw overlays
 *
 * @param overlays the overlay images
 * @param locations the location of each overlay
 */
protected void drawOverlays(ImageDescriptor[] overlays, int[] locations) {
        Point size = getSize();
        // locations must have at least as many entries as overlays, or the lookup below throws.
        // Later overlays paint over earlier ones where they meet.
        for (int i = 0; i < overlays.length; i++) {
                ImageDescriptor overlay = overlays[i];
                ImageData overlayData = overlay.getImageData();
                switch (locations[i]) {
                case OverlayIcon.OVERLAY_POS_TOP_LEFT:
                        drawImage(overlayData, 0, 0);
                        break;
                case OverlayIcon.OVERLAY_POS_TOP_RIGHT:
                        // Right alignment subtracts the overlay width: a 7 pixel wide overlay on a
                        // 16 pixel base starts at x = 9.
                        drawImage(overlayData,
                                        size.x - overlayData.width, 0);
                        break;
                case OverlayIcon.OVERLAY_POS_BOTTOM_LEFT:
                        drawImage(overlayData, 0,
                                        size.y - overlayData.height);
                        break;
                case OverlayIcon.OVERLAY_POS_BOTTOM_RIGHT:
                        // For a 16 by 16 base and a 7 by 8 overlay this draws at (9, 8), flush
                        // with the bottom-right corner.
                        drawImage(overlayData,
                                        size.x - overlayData.width,
                                        size.y - overlayData.height);
                }
        }
}

public boolean equals(Object o) {
        if (!(o instanceof OverlayIcon)) {
                return false;
        }
        OverlayIcon other = (OverlayIcon) o;
        // Overlay locations are not compared, so two icons with the same images in different
        // corners are equal; Arrays.equals matches the overlays element by element in order.
        if (_image.equals(other._image)
                        && Arrays.equals(_overlayImages, other._overlayImages)) {
                return true;
        }
        return false;
}

public int hashCode() {
        // XOR folds each overlay hash into the base image hash; only the fields that equals
        // compares are used, so equal icons hash alike.
        int code = _image.hashCode();
        for (int i = 0; i < _overlayImages.length; i++) {
                code ^= _overlayImages[i].hashCode();
        }
        return code;
}

/*
 * @see CompositeImageDescriptor#drawCompositeImage(int, int)
 */
protected void drawCompositeImage(int width, int height) {
        ImageData bg;
        if (_imageDescriptor != null) {
                bg = (_imageDescriptor != null) ? _imageDescriptor
                                .getImageData() : null;
                if (bg == null) {
                        bg = DEFAULT_IMAGE_DATA;
                }
                drawImage(bg, 0, 0);
        } else {
                bg = _image.getImageData();
                drawImage(bg, 0, 0);
        }

        // Overlays are drawn after the base so they appear on top of it.
        drawOverlays(_overlayImages, _overlayLocations);
}

/*
 * @see CompositeImageDescriptor#getSize()
 */
protected Point getSize() {
        return _imageSize;
}
}
