/*
 * Decodes the device's Command Status Wrapper, exposing the tag to match against the block sent
 * and the status byte.
 */
package usb.scsi;

import android.util.Log;

import java.nio.ByteBuffer;

public class CommandStatusWrapper {

	private int signature;
	private int tag;
	private int dataResidue;
	private byte status;
	
	public byte getStatus(){
		return status;
	}
	
	public int getTag(){
		return tag;
	}
	
	public void decode(ByteBuffer b){
		b.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		signature = b.getInt();
		// A wrong signature is only logged; decoding still reads the rest.
		if(signature!=0x53425355)
			Log.e(TAG,"unexpected dCSWSignature "+signature);
		tag = b.getInt();
		dataResidue = b.getInt();
		status = b.get();
	}
	
	private static final String TAG = "b";
}
