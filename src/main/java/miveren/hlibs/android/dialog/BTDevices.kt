/*
 * Lists the device's bonded Bluetooth devices and returns the one the user picks to the calling
 * activity. initListDevices builds one JSONObject per bonded device, holding "devicename" and
 * "address", and binds them through LazyListViewAdapter. Tapping a row returns that object's JSON
 * text under DEF_REF_KEY with RESULT_OK and finishes. If Bluetooth is off, the activity asks the
 * system to turn it on and rebuilds the list when that request comes back OK.
 */
package miveren.hlibs.android.dialog

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import miveren.hlibs.R
import miveren.hlibs.android.activity.HActivity
import miveren.hlibs.android.helper.Ui
import miveren.hlibs.android.list.LazyListViewAdapter
import miveren.hlibs.java.JSON

import org.json.JSONObject

class BTDevices : HActivity() {

    var listViewAdapter: LazyListViewAdapter<JSONObject>? = null
    private var listView: ListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hn_bt_devices)

        listView = findViewById<ListView>(R.id.hnRvListDevices)
        initListDevices()

        title = "Select a bluetooth device"
    }

    companion object {
        /**
         * Extra key under which the chosen device's JSON text is returned to the caller.
         */
        const val DEF_REF_KEY = "hlibs.data"
        /**
         * This one request code is shared by the enable and discoverable requests, so a RESULT_OK
         * from either rebuilds the list.
         */
        private const val BT_REQUEST = 1001
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == BT_REQUEST) {
            initListDevices()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initListDevices() {
        val list = java.util.ArrayList<JSONObject>()

        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            Ui.showUiToast(this, getString(R.string.bluetooth_not_enable))
            finish()
        } else if (!bluetoothAdapter.isEnabled) {
            try {
                val btIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(btIntent, BT_REQUEST)
            } catch (ignored: Exception) {
                //Ignore
            }
        }

        // Any exception here, including the one the !! raises when there is no adapter, shows a
        // toast, finishes the activity and returns before the list is built.
        val pairedDevices: Set<BluetoothDevice>? = try {
            bluetoothAdapter!!.bondedDevices
        } catch (e: Exception) {
            Ui.showToast(this, R.string.bluetooth_not_enable)
            finish()
            return
        }
        // A null set asks for discoverability, prompts the user to pair and returns without
        // setting an adapter. An empty set falls through and shows an empty list.
        if (pairedDevices == null) {
            try {
                startActivityForResult(
                    Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE),
                    BT_REQUEST
                )
            } catch (ignored: Exception) {
                //Ignore
            }
            Ui.showToast(this, R.string.bluetooth_pair)
            return
        } else if (pairedDevices.size > 0) {
            for (bt in pairedDevices) {
                val item = JSONObject()

                JSON.put(item, "devicename", bt.name)
                JSON.put(item, "address", bt.address)

                list.add(item)
            }
        }

        listViewAdapter = LazyListViewAdapter(this, R.layout.hn_lazy_item_bt_list, R.id.textView, list) { item, position, convertView, parent ->
            val t1 = convertView.findViewById<TextView>(R.id.textView);
            t1.setText(JSON.getString(item, "devicename"));
            val t2 = convertView.findViewById<TextView>(R.id.textView1);
            t2.setText(JSON.getString(item, "address"));
            convertView.setOnClickListener {
                val initialIntent = Intent()
                // item.toString() is the object's JSON text, such as {"devicename":…,"address":…},
                // which the caller parses back.
                initialIntent.putExtra(DEF_REF_KEY, item.toString())

                setResult(RESULT_OK, initialIntent)
                finish()
            }
            convertView
        }

        listView!!.adapter = listViewAdapter
    }
}
