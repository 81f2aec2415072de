package com.norberen.eclipse.project.tunable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Class to load and store properties in configuration files 
 * that have a simpler structure than java.util.Properties.
 * In particular, it does not use escaping.
 *
 * The configuration files are written using the ISO 8859-1 encoding.
 * Each line must be of the form - 'set <name>=<value>'
 * Lines not starting with 'set ' (such as the date comment) are skipped.
 */
public class TunableUtil {

	/**
	 * Lines look like "set name=value"; only lines starting with this prefix are read.
	 */
	private static final String PREFIX = "set ";
	/**
	 * "8859_1" is Java's name for ISO 8859-1, so characters outside that set cannot be
	 * represented.
	 */
	private static final String CHARSET = "8859_1";
	private static final String EQUAL_STRING = "=";

	/** The serialVersionUID. */
	private static final long serialVersionUID = 9085132250304216674L;

	/**
	 * Read tunables from a configuration file.
	 *
	 * @param configFile the file to parse
	 * @param tunables the Map to which the tunables will be added
	 *
	 * @exception IOException if the input file cannot be read.
	 */
	public synchronized static void load(File configFile, Map tunables) throws IOException {
		FileInputStream fis = new FileInputStream(configFile);
		BufferedReader br = new BufferedReader(new InputStreamReader (fis,CHARSET));
		String line = br.readLine();
		while(line != null) {
		
			if (!line.startsWith(PREFIX)) {
				// Skip lines that do not start with PREFIX
				line = br.readLine();
				continue;
			}
			
			// The split must leave exactly two parts: the empty text before the prefix and the
			// rest. For example, "set A=1" gives "" and "A=1". A second "set " in the line causes
			// it to be skipped.
			String[] tmp = line.split(PREFIX);
		
			if (tmp.length != 2) {
				// Invalid configuration line
				line = br.readLine();
				continue; 
			}
		
			// Exactly one '=' is required. "A=1" gives key "A" and value "1", while "A=" and
			// "A=1=2" are skipped.
			String [] tmp2 = tmp[1].split(EQUAL_STRING);
		
			if (tmp2.length != 2) {
				// Invalid configuration line
				line = br.readLine();
				continue; 
			}
		
			String key = tmp2[0];  // key is of the form <name> in line <name>=<value>
			String value = tmp2[1]; 

			// Reuses a tunable already in the map, otherwise creates one from its definition and
			// adds it. Unknown names are ignored.
			ITunable tun = (ITunable)tunables.get(key);
	        if (tun==null) {
	    	    tun = TunableDef.getTunableForName(key);
		    	if (tun != null)
		    		tunables.put(key, tun) ;
	        }	
			// A rejected value leaves the tunable at its previous value, or at the default for a
			// new one.
			if (tun != null)
   			    tun.setValueAsString(value);
			line = br.readLine();
		}
	}

	/**
	 * Write the tunables to a configuration file.
	 * @param configFile the file to which the tunable key value pairs will be written.
	 * @param tunables the Map to be stored
	 *
	 * @exception IOException if the output file cannot be written to.
	 */
	public synchronized static void store(File configFile, Map tunables) throws IOException {
		// false truncates any existing file instead of appending to it.
		FileOutputStream os = new FileOutputStream(configFile, false);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, CHARSET));
		
		// write the time
        bw.write("#" + (new Date()).toString());  
		// The date line starts with '#', so load skips it because it lacks the prefix.
		bw.newLine();
		
		Iterator it = tunables.values().iterator();
		
		while (it.hasNext()) {
			
			ITunable tun = (ITunable) it.next();

			String value = tun.getValueAsString();
									
			// Write the tunable only if it does not have the default value
			if (!value.equals(tun.getDefinition().getDefaultValueAsString())) {
				// Values equal to the default are not written, so reading the file back keeps the
				// default. The written name comes from the tunable, not from its map key.
				String line = PREFIX + tun.getName() + EQUAL_STRING + value;
				bw.write(line);
				bw.newLine();
			}
		}
		bw.flush();
	}
}
