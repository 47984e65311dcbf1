/*
 * Abstract UsbFile base that declares only a logging tag; concrete subclasses supply every UsbFile
 * method.
 */
package usb.file;

public abstract class BaseUsbFile implements UsbFile {
    private static final String TAG = BaseUsbFile.class.getSimpleName();

}
