/*
 * Static device and app helpers. Device-model checks compare Build brand and device strings, and
 * install-source and system-flag queries go through PackageManager. Other helpers launch other
 * apps or store pages, or run root shell commands through a su process. The wait helpers poll a
 * caller-supplied condition with Sleep between checks, and getProp reads a system property by
 * reflection, returning an empty string on any failure.
 */
package miveren.hlibs.android.systems

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat

import miveren.hlibs.java.A
import miveren.hlibs.java.F
import miveren.hlibs.java.F1

import java.io.DataOutputStream
import java.io.OutputStream

import kotlin.jvm.JvmStatic

class Systems {
	companion object{
		/**
		 * Compares lowercased brand and device, with orEmpty guarding null values; only the two
		 * listed pairs give 1, and every other device gives 0.
		 */
		fun posMechaneType():Int{
			if(Build.BRAND.orEmpty().lowercase()=="sunmi" && Build.DEVICE.orEmpty().lowercase()=="v2") return 1
			if(Build.BRAND.orEmpty().lowercase()=="posh5-os01" && Build.DEVICE.orEmpty().lowercase()=="k80hd_bsp_fwv_512m") return 1
			return 0
		}

		fun postMechane():String{
			return when(posMechaneType()){
				1->{"Portrait Portable POS"}
				2->{"Landscape POS"}
				3-> {"POS Hide Navigation"}
				else->{"None"}
			}
		}

		fun xiaomiPrintSDK():Boolean{
			if(Build.BRAND.orEmpty().lowercase()=="sunmi" && Build.DEVICE.orEmpty().lowercase()=="v2") return true
			return false
		}

		fun isNativePOS(context:Context):Boolean{
			return isSystemApp("com.zalroria.connecthub",context)
		}

		/**
		 * True only when the installer is one of three listed stores, so a null installer gives
		 * false. From API 30 the install source info replaces the deprecated installer query.
		 */
		fun isManageCrash(context:Context):Boolean{
			val listPlayStore= listOf("com.android.vending", "com.google.android.feedback", "com.sec.android.app.samsungapps")
			val installerPackage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
			} else {
				@Suppress("DEPRECATION")
				context.packageManager.getInstallerPackageName(context.packageName)
			}
			return listPlayStore.contains(installerPackage)
		}

		fun isSideLoad(context:Context):Boolean{
			val listPlayStore= listOf(
				"com.android.vending",
				"com.google.android.feedback",
				"com.huawei.appmarket",
				"com.aurora.store",
				"com.zalroria.store",
				"com.sec.android.app.samsungapps"
			)
			val installerPackage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
			} else {
				@Suppress("DEPRECATION")
				context.packageManager.getInstallerPackageName(context.packageName)
			}
			// A missing or empty installer, or one outside the list above, counts as sideloaded.
			if(installerPackage.isNullOrEmpty() || installerPackage !in listPlayStore) return true
			return false
		}

		fun isSystemApp(context:Context):Boolean{
			return isSystemApp(context.packageName,context)
		}

		fun isSystemApp(packageName: String,context: Context):Boolean{
			val packageManager = context.packageManager
			// Tests the FLAG_SYSTEM bit of the app's flags; an unknown package name gives false
			// instead of throwing. From API 33 the flags-object overload is used.
			return try {
				val applicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0L))
				}else{
					packageManager.getApplicationInfo(packageName, 0)
				}
				(applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
			}catch (e:PackageManager.NameNotFoundException){
				false
			}

		}
		@JvmStatic
		fun getIntTimeSpan() = (System.currentTimeMillis()/1000).toInt()

		@JvmStatic
		fun runApp(name: String?,context: Context) {
			val pm = context.packageManager
			// A null name throws at the !!, and a package with no launch intent returns without
			// starting anything. NEW_TASK lets a non-Activity context start the activity.
			val intent: Intent = pm.getLaunchIntentForPackage(name!!) ?: return
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			intent.setPackage(name)
			context.startActivity(intent)
		}

		fun runApp(name: String,classname:String, action:String, context: Context) {
			try {
				val i = Intent(action, null)
				val cn = ComponentName(name,classname)
				i.setPackage(name)
				i.component = cn
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(i)
			}catch (ex:Exception){
				ex.printStackTrace()
			}
		}



		@JvmStatic
		fun Vibrate(time: Int, context: Context) {
			// From API 26 a one-shot effect at the default amplitude is used; older versions take
			// the plain duration in milliseconds.
			val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) v.vibrate(VibrationEffect.createOneShot(time.toLong(), VibrationEffect.DEFAULT_AMPLITUDE)) else v.vibrate(time.toLong())
		}



		@JvmStatic
		fun Do(loop: Int, a: Runnable) {
			for (i in 0 until loop) a.run()
		}


		fun getProp(key: String,context:Context): String {
			// Loads the hidden SystemProperties class; if loading fails, the function returns an
			// empty string at once.
			@SuppressLint("PrivateApi") var c = try {
				context.classLoader.loadClass("android.os.SystemProperties")
			} catch (e: Exception) {
				e.printStackTrace()
				return ""
			}
			try {
				val get = c.getMethod("get", String::class.java)
				// get is static, so the receiver passed to invoke is not used; any reflection
				// failure falls through to an empty string.
				return get.invoke(c, key) as String
			} catch (e: Exception) {
				e.printStackTrace()
			}
			return ""
		}

		@JvmStatic
		fun Sleep(time: Int) {
			try {
				Thread.sleep(time.toLong())
			} catch (e: Exception) {
			}
		}



		fun getPhoneNumber(context:Context):String{
			var phoneNo=""
			val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
			// The empty result comes back only when both permissions are denied; with either one
			// granted, line1Number is read.
			phoneNo = if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)
				and (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			) {
				""
			} else {
				manager.line1Number
			}
			return phoneNo
		}




		@JvmStatic
		fun SleepWait(await: F<Boolean>, count: Int) {
			SleepWait(await, 1000, count)
		}
		@JvmStatic
		fun SleepWait(await: F<Boolean>, checktime: Int, count: Int) {
			var i = 0
			while (await.f() && ++i < count)
			{
				Sleep(checktime)
			}
		}
		@JvmStatic
		fun SW(await: F<Boolean>, count:Int){
			var i=0;
			while (await.f() && ++i<count) Sleep(100)
		}
		/**
		 * Same polling at 100 ms, but the condition receives the attempt number before it is
		 * incremented, so its calls see 0, 1, 2 and so on.
		 */
		fun SW(await: F1<Boolean,Int>, count: Int){
			var i=0;
			while (await.f(i) && ++i<count) Sleep(100)
		}



		@JvmOverloads
		fun testSU(callback: A<Boolean>?=null) {
			// Runs on a new thread, so the callback is invoked there. It gets true when su exits
			// with 0 after the chmod command, and false on a nonzero exit or any exception.
			Thread {
				try {
					val process = Runtime.getRuntime().exec("su")
					val outputStream: OutputStream = process.outputStream
					val dataOutputStream: DataOutputStream = DataOutputStream(outputStream)
					dataOutputStream.writeBytes("chmod 0777 /dev/ttyS1\n");
					dataOutputStream.flush();
					dataOutputStream.close();
					callback?.a(process.waitFor() == 0)
				} catch (e: java.lang.Exception) {
					e.printStackTrace()
					callback?.a(false)

				}
			}.start()
		}



		fun runSU(s:String) {
			try {
				val process = Runtime.getRuntime().exec("su")
				val outputStream: OutputStream = process.outputStream
				val dataOutputStream: DataOutputStream = DataOutputStream(outputStream)
				// For a single-line s, the trimmed text is s followed by a newline, which keeps
				// the exit below a separate command. Errors are silently ignored.
				dataOutputStream.writeBytes("""
    $s
    
    """.trimIndent())
				dataOutputStream.writeBytes("exit\n");
				dataOutputStream.flush();
				dataOutputStream.close();
				process.waitFor()
			} catch (e: java.lang.Exception) {

			}
		}

		fun exec(s:String) {
			try {
				// Starts the command without waiting for it or reading its output; a start failure
				// is only printed.
				Runtime.getRuntime().exec(s)
			} catch (ex: Exception) {
				ex.printStackTrace()
			}
		}



		@JvmStatic
		fun isAppInstalled(packageName: String,context: Context): Boolean {
			val pm = context.packageManager
			return try {
				pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
				true
			} catch (e: NameNotFoundException) {
				false
			}
		}


		@JvmStatic
		fun openPlayMarket(context: Context, packagename: String){
			// The market scheme is tried first. When no activity handles it, the https store page
			// is opened instead, and a failure there is not caught.
			try {
				context.startActivity(
					Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=$packagename")
					)
				)
			} catch (anfe: ActivityNotFoundException) {
				context.startActivity(
					Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=$packagename")
					)
				)
			}
		}


		@JvmStatic
		fun exec_package(context: Context, packagename: String) {
			try {
				// Any exception while starting the package's launch intent falls back to its store
				// listing.
				context.startActivity(context.packageManager.getLaunchIntentForPackage(packagename))
			} catch (ex: Exception) {
				openPlayMarket(context, packagename)
			}
		}





		// always false
		fun isOS10() = ("RIM" == Build.MANUFACTURER) && false

		fun isXiaomiRestrict():Boolean {
			// True only on a matching brand running API 33 or later.
			return Build.BRAND.orEmpty().lowercase()=="xiaomi" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
		}

	}
}
