/*
 * Lets the user choose a camera photo or a gallery image and turns the result into a File.
 * showImageSourceDialog offers the sources. Each choice checks its permission through the injected
 * PermissionRequest, asking again or pointing to app settings on refusal. It then builds an Intent
 * that goes out through onLaunchIntent together with a request code. The host starts that intent
 * and passes the activity result to extractResultFile. The camera path keeps its target file in
 * currentPhotoFile between launch and result, so the same instance must receive that result.
 */
package com.norneno.domain.bonuscalc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.allPermanentlyDenied
import com.fondesa.kpermissions.anyPermanentlyDenied
import com.fondesa.kpermissions.anyShouldShowRationale
import com.fondesa.kpermissions.PermissionStatus
import com.fondesa.kpermissions.request.PermissionRequest
import app.data.mapping.AppSettingsOpener
import app.data.mapping.getStringRes
import app.data.mapping.showDialog
import app.ui.dialog.addCancelButton
import app.ui.dialog.addCustomButton
import app.ui.dialog.addOkButton
import com.norneno.domain.schedule.DeviceInfo
import com.norneno.presentation.utils.FileHelper
import ru.NorneNo.MskNakrytPolyanu.R
import java.io.File

class ImagePicker(
    val context: Context,
    private val fileBuilder: PermissionRequest,
    private val cameraBuilder: PermissionRequest
) {
    companion object {
        const val REQUEST_CODE_GALLERY = 146
        const val REQUEST_CODE_CAMERA = 147
    }

    /**
     * Only launchCamera assigns this, and it is never cleared, so any later camera result returns
     * the most recently created file.
     */
    private var currentPhotoFile: File? = null

    /**
     * Only the delete button invokes this, passing null; extractResultFile returns its file to the
     * caller rather than calling this.
     */
    var onFileSelected: ((File?) -> Unit)? = null
    /**
     * If this is unset, a granted choice builds its intent and then drops it, although the camera
     * path still creates and remembers a file.
     */
    var onLaunchIntent: ((Intent, Int) -> Unit)? = null

    /**
     * Only an explicit true adds the delete button; null and false behave alike. The camera button
     * appears only when DeviceInfo.hasCamera() is true.
     */
    fun showImageSourceDialog(allowDelete: Boolean? = null) {
        context.showDialog {
            if (DeviceInfo.hasCamera()) {
                addCustomButton(getStringRes(R.string.feedback_load_image_camera)) {
                    requestCameraPermission()
                }
            }
            addCustomButton(getStringRes(R.string.open_galery)) {
                requestGalleryPermission()
            }
            if (allowDelete == true) {
                addCustomButton(getStringRes(R.string.feedback_delete_image)) {
                    onFileSelected?.invoke(null)
                }
            }
            addCancelButton {}
        }
    }

    private fun requestCameraPermission() {
        if (cameraBuilder.checkStatus().allGranted()) {
            launchCamera()
        } else {
            // Clearing listeners before adding keeps repeated calls from stacking listeners that
            // would each launch on one result, since the rationale OK button re-enters this
            // method.
            cameraBuilder.removeAllListeners()
            cameraBuilder.addListener(object : PermissionRequest.Listener {
                override fun onPermissionsResult(permissions: List<PermissionStatus>) {
                    // разрешения выданы — запуск; отказ навсегда — переход в настройки; иначе — повторный запрос с объяснением
                    when {
                        permissions.allGranted() -> launchCamera()
                        // A permanent denial goes to the settings dialog, because Android no
                        // longer shows the system prompt for that permission.
                        permissions.allPermanentlyDenied() || permissions.anyPermanentlyDenied() ->
                            showCameraSettingsDialog()
                        // OK re-sends the request through requestCameraPermission and Cancel falls
                        // back to the settings dialog. A result matching none of the three cases
                        // is ignored.
                        permissions.anyShouldShowRationale() ->
                            context.showDialog(R.string.permission_camera) {
                                addOkButton { requestCameraPermission() }
                                addCancelButton { showCameraSettingsDialog() }
                            }
                    }
                }
            })
            cameraBuilder.send()
        }
    }

    private fun showCameraSettingsDialog() {
        context.showDialog(R.string.permission_camera_settings) {
            addOkButton { AppSettingsOpener.openAppSettings(context) }
            addCancelButton { }
        }
    }

    /**
     * Same flow as the camera path, using fileBuilder and the storage-permission strings.
     */
    private fun requestGalleryPermission() {
        if (fileBuilder.checkStatus().allGranted()) {
            pickFromGallery()
        } else {
            fileBuilder.removeAllListeners()
            fileBuilder.addListener(object : PermissionRequest.Listener {
                override fun onPermissionsResult(permissions: List<PermissionStatus>) {
                    // разрешения выданы — запуск; отказ навсегда — переход в настройки; иначе — повторный запрос с объяснением
                    when {
                        permissions.allGranted() -> pickFromGallery()
                        permissions.allPermanentlyDenied() || permissions.anyPermanentlyDenied() ->
                            showGallerySettingsDialog()
                        permissions.anyShouldShowRationale() ->
                            context.showDialog(R.string.permission_read_external_storage_gallery) {
                                addOkButton { requestGalleryPermission() }
                                addCancelButton { showGallerySettingsDialog() }
                            }
                    }
                }
            })
            fileBuilder.send()
        }
    }

    private fun showGallerySettingsDialog() {
        context.showDialog(R.string.permission_read_external_storage_gallery_settings) {
            addOkButton { AppSettingsOpener.openAppSettings(context) }
            addCancelButton { }
        }
    }

    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The device feature is checked again at launch, so a device without any camera gets an
        // error dialog and no file is created.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            context.showDialog(R.string.error_no_camera) {
                addOkButton { }
            }
            return
        }
        // The file is created and remembered before launch because the camera app writes into the
        // URI given as EXTRA_OUTPUT instead of returning the image in the result intent.
        val photoFile = FileHelper.createImageFile(context)
        currentPhotoFile = photoFile
        // The authority must match the app's declared FileProvider; getUriForFile throws
        // IllegalArgumentException if the file lies outside its configured paths.
        val photoUri = FileProvider.getUriForFile(context, "ru.NorneNo.MskNakrytPolyanu.fileprovider", photoFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        onLaunchIntent?.invoke(intent, REQUEST_CODE_CAMERA)
    }

    private fun pickFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        onLaunchIntent?.invoke(intent, REQUEST_CODE_GALLERY)
    }

    /**
     * For a gallery result, a missing data URI returns null silently, while a URI that FileHelper
     * cannot map to a regular file shows an error dialog and returns null. For a camera result,
     * currentPhotoFile is returned without checking that anything was written to it. Any other
     * request code or non-OK result gives null; for example, code 147 with RESULT_CANCELED yields
     * null.
     */
    fun extractResultFile(requestCode: Int, resultCode: Int, intent: Intent?): File? {
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            val uri = intent?.data ?: return null
            return FileHelper.getFileFromUri(context, uri)
                ?.takeIf { it.isFile }
                ?: run {
                    context.showDialog(R.string.error_adding_image) { addOkButton { } }
                    null
                }
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            return currentPhotoFile
        }
        return null
    }
}
