/*
 * Exercises the USB mass-storage layers without hardware. First it encodes a SCSI INQUIRY command
 * wrapper and parses status, inquiry and capacity replies. Then it writes through the file API to
 * a FAT32 image held in memory and reopens the image from its bytes alone to check what reached
 * it. Renames and moves onto names already taken must throw and leave the directory as it was, and
 * a partition entry of another type must give no volume.
 */
package usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import fs.permission.PartitionEntry;
import usb.device.ByteArrayBlockDevice;
import usb.file.UsbFile;
import usb.file.UsbFileCreators;
import usb.file.UsbStreams;
import usb.file.UsbVolume;
import usb.scsi.CommandStatusWrapper;
import usb.scsi.InquiryCommandBlock;
import usb.scsi.ReadCapacityResponse;
import usb.scsi.ScsiInquiryResponse;

public class UsbStorageTest {

    @Test
    public void inquiryBlockAndResponses() {
        InquiryCommandBlock first = new InquiryCommandBlock((byte) 36);
        InquiryCommandBlock second = new InquiryCommandBlock((byte) 36);
        // A command block wrapper is 31 bytes and its integer fields are little-endian, so the
        // buffer's byte order is switched before they are read.
        ByteBuffer cbw = ByteBuffer.allocate(31);
        first.encode(cbw);
        cbw.order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x43425355, cbw.getInt(0));
        assertEquals(first.getTag(), cbw.getInt(4));
        // Two commands built one after the other get different tags.
        assertNotEquals(first.getTag(), second.getTag());
        assertEquals(36, cbw.getInt(8));
        // Byte 12 is the direction flag, 0x80 for data from device to host. Byte 14 is the command
        // length, 6, and byte 15 is the INQUIRY opcode 0x12. Byte 19, command byte 4, is the
        // 36-byte allocation length.
        assertEquals((byte) 0x80, cbw.get(12));
        assertEquals(6, cbw.get(14));
        assertEquals(0x12, cbw.get(15));
        assertEquals(36, cbw.get(19));

        // The device answers with the tag it was sent.
        ByteBuffer csw = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);
        // The 13-byte status wrapper holds the signature, the echoed tag, residue 0 and status 0.
        // The buffer is flipped so that decode reads it from the start.
        csw.putInt(0x53425355).putInt(first.getTag()).putInt(0).put((byte) 0).flip();
        CommandStatusWrapper status = new CommandStatusWrapper();
        status.decode(csw);
        assertEquals(first.getTag(), status.getTag());
        assertEquals(0, status.getStatus());

        // Direct-access device; byte 1 has the removable bit and a reserved low bit set.
        ScsiInquiryResponse inquiry = ScsiInquiryResponse.parse(ByteBuffer.wrap(new byte[]{0x00, (byte) 0x81, 0x06, 0x02}));
        assertEquals(0, inquiry.getPeripheralDeviceType());
        assertTrue(inquiry.toString().contains("removableMedia=true"));

        // The reply is big-endian: bytes 0 to 3 are 0x000003FF, the last block address 1023, and
        // bytes 4 to 7 are 0x00000200, a 512-byte block. The device therefore holds 1024 blocks of
        // 512 bytes.
        ReadCapacityResponse capacity = ReadCapacityResponse.parse(ByteBuffer.wrap(new byte[]{0, 0, 0x03, (byte) 0xFF, 0, 0, 0x02, 0}));
        assertEquals(1023, capacity.getLastLba());
        assertEquals(512, capacity.getBlockSize());
    }

    @Test
    public void fileWrittenAndReadBack() throws Exception {
        ByteArrayBlockDevice stick = ByteArrayBlockDevice.fat32(4 * 1024 * 1024, "STICK");
        UsbVolume volume = UsbFileCreators.create(new PartitionEntry(2), stick);
        assertEquals("STICK", volume.getLabel());
        UsbFile dir = volume.getFileSystem().createDirectory("Photos");
        UsbFile file = dir.createFile("holiday notes.txt");
        // Fills 1500 bytes with a repeating pattern from i * 7 cast to byte, so misplaced or
        // truncated data would not match.
        byte[] data = new byte[1500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        OutputStream out = UsbStreams.createOutputStream(file, volume);
        out.write(data);
        out.close();

        // Opened again from the device's bytes alone.
        UsbVolume reopened = UsbFileCreators.create(new PartitionEntry(2), new ByteArrayBlockDevice(stick.getBytes()));
        UsbFile photos = reopened.getFileSystem().listFiles()[0];
        assertEquals("Photos", photos.getName());
        assertArrayEquals(new String[]{"holiday notes.txt"}, photos.list());
        UsbFile again = photos.listFiles()[0];
        assertEquals(1500, again.getLength());
        assertArrayEquals(data, readAll(UsbStreams.createInputStream(again, reopened)));
    }

    @Test
    public void renameOrMoveOntoATakenNameFailsAndKeepsBothItems() throws Exception {
        ByteArrayBlockDevice stick = ByteArrayBlockDevice.fat32(4 * 1024 * 1024, "STICK");
        UsbVolume volume = UsbFileCreators.create(new PartitionEntry(2), stick);
        UsbFile root = volume.getFileSystem();
        UsbFile music = root.createDirectory("Music");
        root.createDirectory("Photos");
        UsbFile notes = root.createFile("notes.txt");
        music.createFile("notes.txt");
        try {
            music.setName("Photos");
            fail("renamed onto a taken name");
        } catch (IOException expected) {
        }
        try {
            notes.moveTo(music);
            fail("moved onto a taken name");
        } catch (IOException expected) {
        }

        UsbFile reopened = UsbFileCreators.create(new PartitionEntry(2), new ByteArrayBlockDevice(stick.getBytes())).getFileSystem();
        // All three entries are still present under their own names after the failed rename and
        // move.
        assertArrayEquals(new String[]{"Music", "Photos", "notes.txt"}, reopened.list());
    }

    @Test(expected = UsbFileCreators.NoCreatorFoundException.class)
    public void noVolumeForOtherPartitionTypes() throws Exception {
        // The same FAT32 image under PartitionEntry(1) instead of 2 must find no creator.
        UsbFileCreators.create(new PartitionEntry(1), ByteArrayBlockDevice.fat32(1024 * 1024, "X"));
    }

    /**
     * Reads until read returns -1, taking at most 700 bytes per call. The 1500-byte file therefore
     * needs at least three reads, such as 700, 700 and 100.
     */
    private static byte[] readAll(BufferedInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[700];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
