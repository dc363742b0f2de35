/*
 * Sends feedback text, status and order id together with a photo: the image file is decoded to a
 * bitmap, compressed through FileHelper, converted to bytes and attached as a multipart part named
 * photo under the file's own name.
 */
package com.norneno.domain.command

import android.graphics.BitmapFactory
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.SendFeedBackResponse
import com.norneno.presentation.utils.FileHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Locale

class SendFeedBackWithImageCommand(private val text: String,
                                   private val status: FeedBackType,
                                   private val imageFile: File,
                                   private val orderId: String) : ApiRequest<SendFeedBackResponse>(SendFeedBackResponse::class.java) {

  override fun execute(): SendFeedBackResponse {
    val imageBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
    val bytes = FileHelper.toBytes(FileHelper.compress(imageBitmap, imageFile))
    val requestFile = RequestBody.create(MediaType.parse("image/*"), bytes)
    val body = MultipartBody.Part.createFormData("photo", imageFile.name, requestFile)

    // The status goes out as its enum name lowercased with Locale.US, so the text does not depend
    // on the device locale.
    val statusString = status.name.lowercase(Locale.US)

    return getApi().sendFeedbackWithPhoto(text, statusString, orderId, body).execute().body()!!
  }

}
