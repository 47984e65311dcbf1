/*
 * Encodes a READ CAPACITY request that expects 8 bytes back, which ReadCapacityResponse parses.
 */
package usb.scsi;

import java.nio.ByteBuffer;

public class ReadCapacityCommandBlock extends CommandBlockWrapper{

	public ReadCapacityCommandBlock() {
		super(8, DataDirection.IN, (byte)0, (byte)16);//16  bytes
	}
	
	@Override
	public void encode(ByteBuffer b) {
	    super.encode(b);
	    b.put((byte)0x25);
	}
}
