/*
 * Static helpers for workspace resources: converting paths to and from portable strings, mapping
 * file-system names to workspace IFiles, collecting files that pass an IFileFilter from a
 * container, reading a stream into a String, and testing COBOL file extensions.
 */
package com.norberen.eclipse.core.resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ResourceHelper {
	
	/**
	 * Private constructor because all members are static.
	 */
	private ResourceHelper(){		
	}
	
	/**
	 * Portable strings round-trip through getPath, so they can be stored as identifiers and turned
	 * back into paths.
	 */
	public static String getPathId(IPath path){
		String str = path.toPortableString();
		return str;
	}
	
	public static IPath getPath(String pathId){
		return Path.fromPortableString(pathId);
	}
	
	/**
	 * Only names of existing files are canonicalised; if canonicalisation fails, the absolute path
	 * of the original name is used, and missing files come back unchanged.
	 */
	public static String normalizeFileName(String fileName){
    	File fr = new File(fileName);
    	if(fr.exists()){
    		try {
  				fr = fr.getCanonicalFile();
  			} catch (IOException e1) {
  				e1.printStackTrace();
  			}
    		fileName = fr.getAbsolutePath();
    	}
    	return fileName;
	}

    /**
     * Tries the name as given, then retries with its canonical form, so a name containing '..' can
     * still map to a workspace file; null if neither form maps.
     */
    public static IFile getFileForLocation(String fileName){
    	IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(fileName));
    	if(file==null) {
	    	fileName = normalizeFileName(fileName);
	    	file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(fileName));
    	} 
    	return file;
    }

    public static IFile getFileForPath(IPath path){
    	IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    	return file;
    }

	/**
	 * Walks depth-first in the order members() returns children; with recursive false, nested
	 * folders are skipped entirely.
	 */
	public static List findFile(IContainer container, IFileFilter fileFilter, boolean recursive) throws CoreException{
		List res = new ArrayList();
		findFileInResource(container,fileFilter,res,recursive);
		return res;
	}
	
	
	private static void findFileInResource(IContainer container, IFileFilter fileFilter, List res, boolean recursive) throws CoreException{
		IResource[] children = container.members();
		for(int i=0; i < children.length; i++){
			IResource resource = children[i];
			if(resource instanceof IContainer && recursive){
				IContainer childContainer = (IContainer)resource;
				findFileInResource(childContainer,fileFilter,res,recursive);
			}
			else if(resource instanceof IFile){
				IFile file = (IFile)resource;
				if( fileFilter.accept(file) ){
					res.add(file);
				}
			}
		}		
	}
	
	
	/**
	 * Reads 1024-byte chunks until read returns 0 or -1, and leaves the stream open for the
	 * caller.
	 */
	public static String readStream(InputStream is) throws IOException{
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int count;
		do{
			count = is.read(buf);
			if(count > 0){
				res.write(buf,0,count);
			}
		}while(count > 0);
		// Decodes the bytes with the platform default charset.
		return new String(res.toByteArray());
	}
	
	public static String getFullFileName(IFile file){
        IPath path = file.getLocation();
        File ioFile = path.toFile();
        String fileName = ioFile.getAbsolutePath();
        return fileName;
	}
	
	/**
	 * The test ignores case, so MAIN.CBL passes as main.cbl, while main.txt fails.
	 */
	public static boolean isCobolFile(IFile file){
		String fileName = file.getName().toLowerCase();
        if(!fileName.endsWith(".cob") && !fileName.endsWith(".cbl") && !fileName.endsWith(".cpy")){
        	return false;
        }
        return true;
	}

}
