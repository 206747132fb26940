/*
 * Builds a label such as "1234/5678-Name" from a USB device's vendor id, product id and product
 * name; a null name appears as "null".
 */
package miveren.hlibs.compat

import android.hardware.usb.UsbDevice

class USBCompat {
    companion object {
        fun getProductInfo(device: UsbDevice): String {
            return (device.vendorId).toString() +
                    "/" + device.productId + "-" +
                    device.productName
        }
    }
}
