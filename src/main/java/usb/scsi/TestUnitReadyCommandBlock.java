/*
 * Encodes a TEST UNIT READY request: no data phase, so transfer length 0 and flags 0, and opcode
 * 0x00 after the header.
 */
package usb.scsi;

import java.nio.ByteBuffer;

public class TestUnitReadyCommandBlock extends CommandBlockWrapper{
	public TestUnitReadyCommandBlock() {
		super(0, DataDirection.NONE, (byte)0, (byte)6);//NONE, size 6
	}
	
	@Override
	public void encode(ByteBuffer b){
		super.encode(b);
		b.put((byte)0x00); //commond code;
	}	
}
