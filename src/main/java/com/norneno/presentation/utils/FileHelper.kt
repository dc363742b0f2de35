package com.norneno.presentation.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.max

/** Photo files: a new file for the camera, a copy of a picked file, turned upright and shrunk for upload. */
object FileHelper {
    private const val MAX_SIDE = 1280

    fun createImageFile(context: Context): File =
        File.createTempFile("IMG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.cacheDir)

    fun getFileFromUri(context: Context, uri: Uri): File? = runCatching {
        val file = createImageFile(context)
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
        file
    }.getOrNull()

    fun fixOrientation(bitmap: Bitmap, file: File): Bitmap {
        val degrees = when (ExifInterface(file.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees) }, true)
    }

    fun compress(bitmap: Bitmap, file: File): Bitmap {
        val upright = fixOrientation(bitmap, file)
        val side = max(upright.width, upright.height)
        if (side <= MAX_SIDE) return upright
        val scale = MAX_SIDE.toFloat() / side
        return Bitmap.createScaledBitmap(upright, (upright.width * scale).toInt(), (upright.height * scale).toInt(), true)
    }

    fun toBytes(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
}
