/*
 * Fetches the about documents with no parameters and returns the decoded body, throwing if that
 * body is null.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.DocumentsResponse

class DocumentsCommand : ApiRequest<DocumentsResponse>(DocumentsResponse::class.java) {

  override fun execute(): DocumentsResponse {
    return getApi().getAboutDocuments().execute().body()!!
  }

}
