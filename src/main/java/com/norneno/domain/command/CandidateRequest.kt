/*
 * Submits a job application for a vacancy. execute decodes the image file and corrects its
 * orientation through FileHelper, then sends the bytes as a multipart photo part with the text
 * fields and four yes/no flags. Constructor values are only stored, and are read when execute
 * runs, so the image file must still exist at that moment.
 */
package com.norneno.domain.command

import android.graphics.BitmapFactory
import com.norneno.data.ws.response.NewCandidateResponse
import com.norneno.presentation.utils.FileHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

class CandidateRequest(
    private val vacancyId: String,
    private val imageFile: File,
    private val name: String,
    private val phone: String,
    private val dateOfBirth: String,
    private val gender: String,
    private val education: String,
    private val email: String,
    private val message: String,
    private val acceptsTerms: Boolean,
    private val hasExperience: Boolean,
    private val isStudent: Boolean,
    private val allowsContact: Boolean
) : ApiRequest<NewCandidateResponse>(NewCandidateResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): NewCandidateResponse {
        // decodeFile loads the whole image into memory. The file itself is passed on as well so
        // that fixOrientation can inspect it alongside the bitmap.
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        val photoBitmap = FileHelper.fixOrientation(bitmap, imageFile)
        val photoBytes = FileHelper.toBytes(photoBitmap)

        val reqFile = RequestBody.create(MediaType.parse("image/*"), photoBytes)
        // The part is named "photo" and keeps the file's own name. The body is sent with the
        // generic image media type.
        val body = MultipartBody.Part.createFormData("photo", imageFile.name, reqFile)

        // Each flag is sent as the string "1" or "0". For example, acceptsTerms = true sends "1".
        val terms = if (acceptsTerms) "1" else "0"
        val experience = if (hasExperience) "1" else "0"
        val student = if (isStudent) "1" else "0"
        val contact = if (allowsContact) "1" else "0"
        // Most arguments are plain strings passed by position, so the compiler would not catch two
        // of them being swapped.
        return getApi().newCandidate(
            vacancyId,
            name,
            phone,
            email,
            message,
            terms,
            experience,
            student,
            contact,
            dateOfBirth,
            gender,
            education,
            body
        ).execute().body()!!
    }

}
