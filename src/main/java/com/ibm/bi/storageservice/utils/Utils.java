/*
 * Converts recommendation models between plain JSON text and a gzip-compressed, Base64-encoded
 * string. compressRecModel produces the stored form, and uncompressRecModel reverses it while
 * passing through input that does not look compressed.
 */
package com.ibm.bi.storageservice.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {
	private static final Logger log = LoggerFactory.getLogger(Utils.class);

	/**
	 * Any text that does not start with "{" is treated as compressed. The Base64 alphabet has no
	 * "{", so compressRecModel output never starts with one.
	 */
	private static boolean isCompressed(String recModel) {
		return !recModel.startsWith("{");
	}
	
  public static String compressRecModel(String jsonRecModel){
    try{
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream gzipOS = new GZIPOutputStream(bos);
      gzipOS.write(jsonRecModel.getBytes(StandardCharsets.UTF_8));
      // close() writes the gzip trailer and releases the deflater; reading the buffer before it
      // would give an incomplete stream.
      gzipOS.close();
      return Base64.getEncoder().encodeToString(bos.toByteArray());
    }catch(IOException ex){
      log.error("Unable to compress the recommendation Model." + ex.getMessage());
      // Callers read null as a failed compression, and storeRecModel then stores nothing.
      return null;
    }
  }

	public static String uncompressRecModel(String compressedRecModel){
    String jsonRecModel = null;
	  try{
	    // Null, empty and plain JSON input is returned as given, so "{\"a\":1}" comes back
	    // unchanged.
	    if(compressedRecModel != null && !compressedRecModel.isEmpty() && isCompressed(compressedRecModel)){
  		  byte[] base64 = Base64.getDecoder().decode(compressedRecModel);
        ByteArrayInputStream bis = new ByteArrayInputStream(base64);
        try(GZIPInputStream gzipIS = new GZIPInputStream(bis)){
          jsonRecModel = IOUtils.toString(gzipIS, StandardCharsets.UTF_8);
        }
        
	    }else{
	      jsonRecModel = compressedRecModel;
	    }		
		} catch (IOException e) {
			// When reading the gzip data fails, jsonRecModel stays null and null is returned.
			log.error("Unable to uncompress the Recommendation Model"+e.getMessage());
		} 
		return jsonRecModel;
	}
}
