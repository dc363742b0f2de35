/*
 * Blurs a bitmap by shrinking it, running the RenderScript blur intrinsic on the smaller image and
 * returning the blurred result.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.crashlytics.CrashlyticsManager

fun Bitmap.blur(radius: Int, context: Context): Bitmap {
	
	// Clamps the radius to the 1..25 range the blur intrinsic accepts, so 0 becomes 1 and 40
	// becomes 25.
	val sanitizedRadius = when {
		radius < 1 -> { 1 }
		radius > 25 -> { 25 }
		else -> { radius }
	}
	
	// Shrinks each side to 40% before blurring, so a 1000x500 source gives a 400x200 result.
	val scaledDownBitmap = Bitmap.createScaledBitmap(
		this,
		Math.round(this.width * 0.4f),
		Math.round(this.height * 0.4f),
		false
	)
	
	// The output starts with the scaled bitmap's pixels, so if the blur fails it is returned
	// unblurred.
	val outputBitmap = Bitmap.createBitmap(scaledDownBitmap)
	var renderScript: RenderScript? = null
	var scriptIntrinsicBlur: ScriptIntrinsicBlur? = null
	var scaledDownBitmapAllocation: Allocation? = null
	var outputBitmapAllocation: Allocation? = null
	
	try {
		
		renderScript = RenderScript.create(context)
		
		scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
		scaledDownBitmapAllocation = Allocation.createFromBitmap(renderScript, scaledDownBitmap)
		
		outputBitmapAllocation = Allocation.createFromBitmap(renderScript, outputBitmap)
		
		scriptIntrinsicBlur.setRadius(sanitizedRadius.toFloat())
		scriptIntrinsicBlur.setInput(scaledDownBitmapAllocation)
		// The blur writes into the output allocation, and copyTo then moves those pixels back into
		// outputBitmap.
		scriptIntrinsicBlur.forEach(outputBitmapAllocation)
		outputBitmapAllocation.copyTo(outputBitmap)
		
	} catch (e: Exception) {
		// Errors are logged and swallowed, not rethrown.
		CrashlyticsManager.logThrowable(e)
	} finally {
		
		renderScript?.destroy()
		
		scriptIntrinsicBlur?.destroy()
		
		scaledDownBitmapAllocation?.destroy()
		
		outputBitmapAllocation?.destroy()
		
		scaledDownBitmap.recycle()
		
	}
	
	return outputBitmap
	
}
