package com.norberen.eclipse.ui.jface;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class ImageImageDescriptor extends ImageDescriptor {

	private final Image image;

	public ImageImageDescriptor(final Image image) {
		this.image = image;
	}

	/**
	 * @return {@link #image}.{@link Image#getImageData()}
	 */
	@Override
	public ImageData getImageData() {
		return image.getImageData();
	}

	/**
	 * Compares two objects.
	 * 
	 * @return <code>true</code> iff <code>obj</code> is {@link ImageImageDescriptor}  referencing the same {@link #image} as this one.
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// Exact class comparison, so a subclass instance is never equal to this class.
		if (obj==null || !this.getClass().equals(obj.getClass()) )
			return false;
		return image.equals(((ImageImageDescriptor)obj).image);
	}

	@Override
	public int hashCode() {
		// Delegates to the image so that equal descriptors give equal hash codes.
		return image.hashCode();
	}

}
