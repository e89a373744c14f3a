package com.melralor.appcore.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Tool for serializaing an object to String and vice versa
 */
public class ObjectSerializer {
	
	/**
	 * Serialize an object to String
	 * 	
	 *.. .. ..	
	 * Object book = new Book("id", "Android");	
	 * String serializedBook = ObjectSerializer.serialize(book);	
	 * .. .. ..
	 * 
	 * @param	 obj object to serialize
	 * @return	 serialized object (String)
	 * @throws IOException 
	 */
	public static String serialize(Serializable obj) throws IOException {
		
		// null and a failed serialization both return "", so callers cannot tell them apart.
		if(obj == null){
			
			return "";
		}
		
		try {
			
			ByteArrayOutputStream serialObj 	 = new ByteArrayOutputStream();
			
			ObjectOutputStream objStream     	 = new ObjectOutputStream(serialObj);
			
			objStream.writeObject(obj);
			objStream.close();
						
			// Output is twice as long as the serialized bytes.
			return encodeBytes(serialObj.toByteArray());
			
		} catch (Exception e) {e.printStackTrace();}
		
		return "";
	}
	
	
	/**
	 * Deserialize an object from String.
	 * 	
	 * .. .. ..	
	 * Book book = (Book) ObjectSerializer.deserialize(serializedObject);	
	 * Log.d("BOOK", book.getTitle());	
	 * .. .. ..
	 * 
	 * @param str 	serialized object or null
	 * @return  Object de-serialized object or null
	 * @throws IOException 
	 */
	public static Object deserialize(String str) throws IOException {
		// Both null and "" give null, as does any decoding or class failure.
		if( str == null || str.length() == 0 ){
			return null;
		}
		
		try {
			ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
			ObjectInputStream objStream	   = new ObjectInputStream(serialObj);
			
			return objStream.readObject();
			
		} catch (Exception e) {e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Encodes each byte as two letters from 'a' to 'p' (high and low nibble)
	 * @param bytes bytes to encode
	 * @return String with the encoded bytes
	 */
	public static String encodeBytes(byte[] bytes) {

	    StringBuffer strBuf = new StringBuffer();
	 
	    for (int i = 0; i < bytes.length; i++) {
	        // Example: byte 0x3C becomes "dm" and byte -1 (0xFF) becomes "pp". The mask keeps the
	        // sign from leaking into the high letter.
	        strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
	        strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
	    }
	 
	    return strBuf.toString();
	}
	
	/**
	 * Recovers the bytes encoded by encodeBytes
	 * @param str String produced by encodeBytes
	 * @return decoded bytes
	 */
	public static byte[] decodeBytes(String str) {

	    // The input must have even length; an odd length throws on the last character.
	    byte[] bytes = new byte[str.length() / 2];
	    for (int i = 0; i < str.length(); i+=2) {
	 
	        char c = str.charAt(i);
	        // Example: "pp" gives 240, narrowed to -16, plus 15, which is -1.
	        bytes[i/2] = (byte) ((c - 'a') << 4);
	        c = str.charAt(i+1);
	        bytes[i/2] += (c - 'a');
	    }
	    return bytes;
	} 
}
