package peas3;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A file I/O system.
 */
public class FileIF {
	
	/**
	 * size of the read buffer (characters)
	 */
	private final static int maxSize = 50000;

	/**
	 * load a File using pathname
	 */
	public static String load(String pathname) {
		// Delegates to load(File), so a bad path gives the same error text as an unreadable file.
		return load(new File(pathname));
	}
	
    /**
     * load a File
     * @param File load File
     * @return String readed String, or an error string
     */
    public static String load(File file) {
    	StringBuffer sBuffer = new StringBuffer();
    	char[] sdata = new char[FileIF.maxSize];
    	FileReader fin = null;
    	int len;
    	String stString;
    	
    	try {
    		fin = new FileReader(file);
    		// read returns -1 only at end of stream; each pass appends just len chars, because the
    		// buffer tail may still hold older data.
    		while ((len = fin.read(sdata,0,sdata.length)) != -1) {
    			sBuffer.append(sdata,0,len);
    		}
    		fin.close();
			stString = sBuffer.toString();
			SubFrame.outLog("Load file \"" + file.getName() + "\".");
    	} catch (IOException e) {
    		// The error text is returned in place of content, so a caller cannot tell it apart
    		// from a file holding that text.
    		stString = "Could not load file: " + file.getName();
    		try {
    			if (fin != null) fin.close();
    		} catch (IOException x) {
    		}
    	}
    	return stString;
    }

	/**
	 * save a File using pathname
	 */
	public static String save(String pathname, String data) {
		return save(new File(pathname), data);
	}
	
    /**
     * save a File
     * @param File save File
     * @param String save String
     * @return String (error string)
     */
    public static String save(File file, String data) {
		String errString = "";
		int length = 256;
		int fullChunks;
		int i;
		
		// Writes in 256-char chunks; e.g. 600 chars gives 2 full chunks (0-511), then the 88-char
		// rest. Empty data writes nothing but still creates or truncates the file.
		fullChunks = data.length() / length;
		FileWriter fout = null;
		try {
			fout = new FileWriter(file);
			for(i = 0; i < fullChunks; i++){
				fout.write(data.substring(length*i, length*(i+1)));
			}
			if (data.length() % length > 0){
				fout.write(data.substring(length*fullChunks));
			}
			fout.close();
			SubFrame.outLog("Save file \"" + file.getName() + "\".");
		} catch (IOException e) {
			errString = "Could not write file: " + file.getName();
			System.out.println(e);
			try {
				if (fout != null) fout.close();
			} catch (IOException x) {
			}
		}
    	// An empty string means the save succeeded.
    	return errString;
    }
}
