/*
 * Builds the header of a USB mass-storage Command Block Wrapper. Subclasses pass transfer length,
 * direction, LUN and command length to the constructor. encode writes the little-endian header,
 * then each subclass appends its SCSI command bytes.
 */
package usb.scsi;

import java.nio.ByteBuffer;

public abstract class CommandBlockWrapper {  
	public static enum DataDirection {IN, OUT, NONE};  
	private DataDirection direction;  
	private int tag;  
	// Source of dCBWTag: each block gets its own, which the device echoes in its status wrapper.
	private static final java.util.concurrent.atomic.AtomicInteger nextTag = new java.util.concurrent.atomic.AtomicInteger();
	private byte flags;  
	private byte commandLength;
    private byte lun;

    protected CommandBlockWrapper(
	        int dataTransferLength, 
	        DataDirection direction, 
	        byte lun, 
	        byte commandLength) {  
	    this.dataTransferLength = dataTransferLength;  
	    // The counter is shared by all subclasses, and the first block built gets tag 1.
	    this.tag = nextTag.incrementAndGet();
	    this.direction = direction;  
	    // Only IN sets bit 7 of the flags byte; OUT and NONE leave it 0.
	    if (direction == DataDirection.IN) { 
	        flags = (byte) 0x80;  
	    }  
	    this.lun = lun;  
	    this.commandLength = commandLength;  
	}  
	      
	protected int dataTransferLength;

	public DataDirection getDirection(){  
	    return direction;  
	}  
	  
	public int getDataTransferLength(){  
	    return dataTransferLength;  
	}  
	  
	public int getTag(){  
	    return tag;  
	}  
	
	/**
	 * Writes 15 bytes: signature, tag and length as 4-byte ints, then flags, LUN and command
	 * length as single bytes. It also leaves the buffer set to little-endian order.
	 */
	public void encode(ByteBuffer b) {  
		
		b.order(java.nio.ByteOrder.LITTLE_ENDIAN);  
		b.putInt(0x43425355); // dCBWSignature  
		b.putInt(tag);   
		b.putInt(dataTransferLength);  
		b.put(flags);  
		b.put(lun);  
		b.put(commandLength);  
	}  
}
