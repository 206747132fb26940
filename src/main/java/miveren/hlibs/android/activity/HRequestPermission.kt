/*
 * Activity base that requests runtime permissions and reports the outcome as a single integer,
 * optionally after a delay, with helpers for battery-optimization exemption, overlay permission
 * and moving to another activity while finishing this one. setPermissions stores success and wait,
 * filters out blank or already granted permissions, and then either asks the system or reports 0
 * immediately or after wait milliseconds. onRequestPermissionsResult then reports the 1-based
 * position of the first denied permission, or 0 after the same optional delay. Both goToActivity
 * helpers finish the current activity after starting the next.
 */
package miveren.hlibs.android.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import miveren.hlibs.android.arrays.ArrayString
import miveren.hlibs.java.A

@Deprecated("Using HMainActivity instead",replaceWith = ReplaceWith("HMainActivity"))
open class HRequestPermission : HLoading() {

    companion object {
        private const val DEF_PERMISSION = 1001
    }

    /**
     * Set by setPermissions and read by onRequestPermissionsResult; 0 means all granted, n means
     * the nth requested permission was denied.
     */
    private var success:A<Int>? = null
    /**
     * Delay in milliseconds before 0 is reported for a full grant; 0 reports immediately, and
     * denials are never delayed.
     */
    private var wait = 0;


    /**
     * đề nghị bỏ qua tối ưu hóa pin
     * @return true nếu đã bỏ qua tối ưu hóa pin rồi.
     */
    fun requestBatteryOptimization():Boolean{
        // Stays true when the app is already exempt and also when the check throws; it becomes
        // false only after the exemption request screen has been started.
        var result = true
        try {
            val intent = Intent()
            val packageName = this.packageName
            val pm = this.getSystemService(POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$packageName")
                // CLEAR_TASK combined with NEW_TASK clears any existing task the settings activity
                // would join before starting it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                result = false
            }
        }catch (e:Exception){

        }
        return result;
    }






    /**
     * NO_ANIMATION suppresses the transition, and finish removes this activity so Back does not
     * return to it.
     */
    fun goToActivity(activity: Class<*>?) {
        val intent = Intent(this, activity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        finish()
    }

    fun goToActivity(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        finish()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == DEF_PERMISSION) {

            // Empty results, as when the request is interrupted, invoke no callback. Positions
            // count within the filtered list sent by setPermissions: if p2 of p1, p2, p3 was
            // already granted and p3 is then denied, success gets 2.
            if (grantResults.isNotEmpty()) {
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        return success!!.a(i + 1)
                    }

                }
                // Same delay as the no-request path in setPermissions, so an already granted set
                // and a newly granted set both wait the same time before reporting 0.
                if (wait != 0) {
                    Handler().postDelayed({
                        success!!.a(0)
                    }, wait.toLong())
                } else {
                    success!!.a(0)
                }

            }
        }
    }


    /**
     * Opens the overlay settings only when drawing over other apps is not yet allowed; the outcome
     * returns as an activity result with request code DEF_PERMISSION, and success is not called.
     */
    fun requestOverlay() {
        if (!Settings.canDrawOverlays(this)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + this.packageName)
            )
            startActivityForResult(
                intent,
                DEF_PERMISSION
            )
        }
    }

    /***
     * Lấy những permission trong Array Permissions	 */
    fun setPermissions(permissions: Array<String>,success: A<Int>?) {
        // Reports without delay.
        setPermissions(permissions, success,0)
    }
    /**
     * Null and empty entries are skipped, as are granted ones; if nothing is left to ask, 0 is
     * reported at once or after wait milliseconds on the main looper.
     */
    fun setPermissions(permissions: Array<out String?>, success: A<Int>?, wait: Int) {
        this.success = success
        this.wait = wait
        val listRequest = ArrayList<String>();
        for (permission in permissions) {
            if(permission!="" && permission != null &&
                ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED )
            {
                listRequest.add(permission);
            }
        }
        if (listRequest.size > 0) {
            ActivityCompat.requestPermissions(
                this,
                ArrayString.fromList(listRequest),
                DEF_PERMISSION
            )
        }
        else if(wait!=0){
            Handler(Looper.getMainLooper()).postDelayed({
                this.success!!.a(0)
            }, wait.toLong())
        }
        else{
            this.success!!.a(0)
            //đủ
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
