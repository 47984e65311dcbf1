/*
 * Parses the first four bytes of standard INQUIRY data. Byte 0 splits into qualifier and device
 * type, byte 1 gives the removable-media bit, byte 2 the version and byte 3 the response data
 * format; toString prints all five fields.
 */
package usb.scsi;

import java.nio.ByteBuffer;

public class ScsiInquiryResponse {  
	  
    private byte peripheralQualifier;  
    private byte peripheralDeviceType;  
    boolean removableMedia;  
    byte spcVersion;  
    byte responseDataFormat;  
  
    private ScsiInquiryResponse(){}  
      
	public static ScsiInquiryResponse parse(ByteBuffer buffer){  
        ScsiInquiryResponse response = new ScsiInquiryResponse();  
        // Single-byte reads do not depend on byte order, so this setting only affects later
        // multi-byte reads on the same buffer.
        buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);  
        byte b = buffer.get();  
        // The qualifier keeps its top three bits in place rather than shifted down. A first byte
        // of 0x25 gives qualifier 0x20 (32) and device type 0x05.
        response.peripheralQualifier = (byte) (b & 0xffffffe0);  
        response.peripheralDeviceType = (byte) (b & 0x1f);  
        // Bit 7 of the second byte is the removable-media bit (RMB).
        response.removableMedia = ((buffer.get() & 0x80) == 0x80);  
        response.spcVersion = buffer.get();  
        response.responseDataFormat = (byte) (buffer.get() & 0x7);  
        return response;  
    }  
      
    public byte getPeripheralDeviceType(){  
        return peripheralDeviceType;  
    }  
  
    public byte getPeripheralQualifier() {  
        return peripheralQualifier;  
    }  
  
  
    @Override
    public String toString(){  
        StringBuilder sb = new StringBuilder();  
        sb.append("ScsiInquiryResponse [");  
        sb.append("peripheralQualifier=");  
        sb.append(peripheralQualifier);  
        sb.append(", peripheralDeviceType=");  
        sb.append(peripheralDeviceType);  
        sb.append(", removableMedia=");  
        sb.append(removableMedia);  
        sb.append(", spcVersion=");  
        sb.append(spcVersion);  
        sb.append(", responseDataFormat=");  
        sb.append(responseDataFormat);  
        sb.append("]");  
        return sb.toString(); 
    }    
}
