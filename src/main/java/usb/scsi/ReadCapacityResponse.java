/*
 * Parses the 8-byte big-endian READ CAPACITY reply into the last block address and the block size.
 * The capacity in bytes is (lastLba + 1) * blockSize, so 1023 and 512 give 524288.
 */
package usb.scsi;

import java.nio.ByteBuffer;

public class ReadCapacityResponse {
    
    private int blockSize;
    private int lastLba;
   
    
    private ReadCapacityResponse(){
        
    }
    public static ReadCapacityResponse parse(ByteBuffer buffer){
        buffer.order(java.nio.ByteOrder.BIG_ENDIAN);
        ReadCapacityResponse response = new ReadCapacityResponse();
        response.lastLba = buffer.getInt();
        response.blockSize = buffer.getInt();
        return response;
    }
    public int getBlockSize() {
        return blockSize;
    }
    
    public int getLastLba(){
        return lastLba;
    }
    
}
