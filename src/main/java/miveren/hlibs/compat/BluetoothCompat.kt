/*
 * Writes a byte array to a GATT characteristic through whichever write API the running Android
 * version offers, always returning a BluetoothStatusCodes value so callers check one result type.
 */
package miveren.hlibs.compat

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothStatusCodes
import android.os.Build

class BluetoothCompat {
    companion object {
        fun writeCharacteristic(data: ByteArray, bgattc: BluetoothGattCharacteristic, bgat: BluetoothGatt): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bgat.writeCharacteristic(bgattc, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
            }
            else {
                // The older API reads the payload from the characteristic itself and uses the
                // characteristic's own write type, so the value must be set before the call.
                bgattc.value = data
                return if (bgat.writeCharacteristic(bgattc)) BluetoothStatusCodes.SUCCESS else BluetoothStatusCodes.ERROR_UNKNOWN
            }
        }
    }
}
