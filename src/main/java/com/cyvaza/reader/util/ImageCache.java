package com.cyvaza.reader.util;

import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public final class ImageCache
{
	/*
	 * Hashmap des icones
	 */
	private static HashMap cache = new HashMap();
	
	/**
	 * On recupere une image a partir de son descripteur.
	 *
	 * @param descriptor
	 * @return Image
	 */
	public static Image getImage(final ImageDescriptor descriptor)
	{
	    // A null descriptor gives null and is not cached.
	    if (descriptor == null) 
	    {
	        return null;
	    }
	    
	    // Keyed by descriptor equality. Each image is created once and never removed or disposed
	    // here.
	    Image result = (Image) cache.get(descriptor);

	    
	    
	    /*
	     * On cree l'image si elle n'est pas trouvee
	     */
	    if (result == null)
	    {
	        result = descriptor.createImage();
	        cache.put(descriptor, result);
	    }
	    return result;
	}

}
