/*
 * Encodes a SCSI INQUIRY request, using the allocation length both as the expected IN transfer
 * size and as the last command byte.
 */
package usb.scsi;

import java.nio.ByteBuffer;

public class InquiryCommandBlock extends CommandBlockWrapper{
	private byte allocationLength;

	public InquiryCommandBlock(byte allocationLength) {
		super(allocationLength, DataDirection.IN, (byte)0, (byte)6);//IN,size 6
		this.allocationLength = allocationLength;
	}
	
	@Override
	public void encode(ByteBuffer b){
		super.encode(b);
		b.put((byte)0x12); //commond code;
		b.put((byte)0); //reserved
		b.put((byte)0); //Page Code
		b.put((byte)0); //reserved
		b.put(allocationLength);
	}	
}
