/*
 * Uploads an image file for chat: the file is decoded to a bitmap, compressed through FileHelper,
 * turned into bytes and sent as a multipart part named image under the file name, with that name
 * also passed as a separate argument.
 */
package com.norneno.domain.command

import android.graphics.BitmapFactory
import com.norneno.data.ws.response.SuccessResponse
import com.norneno.presentation.utils.FileHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class ImageUploadCommand(private val imageFile: File) : ApiRequest<SuccessResponse>(SuccessResponse::class.java) {

  override fun execute(): SuccessResponse {
    val imageBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
    val bytes = FileHelper.toBytes(FileHelper.compress(imageBitmap, imageFile))
    val requestFile = RequestBody.create(MediaType.parse("image/*"), bytes)
    val name = imageFile.name
    val body = MultipartBody.Part.createFormData("image", name, requestFile)
    return getApi().sendChatImage(name, body).execute().body()!!
  }

}
