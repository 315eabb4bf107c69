/*
 * Uploads one local file as the multipart field "file" by POST to Constant.uploadUrl with the
 * user's token appended, using the loopj AsyncHttpClient. Each upload replaces the shared
 * httpClient with a new client, sets a 30-second timeout with no retries, and posts
 * asynchronously, so results arrive in the response handler rather than as return values.
 * uploadFile only logs the outcome, while uploadFileWithCallback passes success or failure to an
 * UploadCallBack and then clears the shared client.
 */
package com.valdeto.desktop.common_module.utils

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.myprofile_module.utils.ContentTypeParseUtil
import cz.msebera.android.httpclient.Header
import java.io.File

object UploadImageUtil {
  /**
   * Shared by both upload methods; each new upload overwrites it, and only the callback variant
   * sets it back to null when finished.
   */
  private var httpClient: AsyncHttpClient? = null

  fun setHttpClient(asyncHttpClient: AsyncHttpClient?) {
    httpClient = asyncHttpClient
  }

  /**
   * 上传文件简单Api
   * @param uri
   */
  fun uploadFile(uri: Uri) {
    httpClient = AsyncHttpClient()
    val params = RequestParams()
    try {
      val filePath = uri.path
      LogX.infoWithTag("UploadImageUtil", "filePath = $filePath")
      // A Uri without a path ends the upload silently: nothing is sent and no error is logged.
      if (filePath == null) {
        return
      }
      val temp = File(filePath)
      var contentType = ""
      // The extension is the text after the last dot, e.g. "photo.jpg" gives "jpg"; a name with no
      // dot leaves contentType empty.
      val splitStr = temp.name.split(".")
      if (splitStr.size > 1) {
        val fileType = splitStr[splitStr.size - 1]
        contentType = ContentTypeParseUtil.getContentType(fileType)
      }
      LogX.infoWithTag("UploadImageUtil", "contentType = $contentType")
      // With no content type found, the file is put without an explicit one.
      if (TextUtils.isEmpty(contentType)) {
        params.put("file", temp)
      } else {
        params.put("file", temp, contentType)
      }
      httpClient?.setTimeout(30 * 1000)
      // Zero retries with a 30000 ms timeout, so a failed upload is tried only once.
      httpClient?.setMaxRetriesAndTimeout(0, 30 * 1000)
      httpClient?.post(
        Constant.uploadUrl + UserPref.getToken(), params,
        object : AsyncHttpResponseHandler() {
          override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
            LogX.infoWithTag("UploadImageUtil", "updateAvatar onSuccess,  statusCode = $statusCode")
            val result = responseBody?.let { body -> String(body) }
            LogX.infoWithTag("UploadImageUtil", "updateAvatar onSuccess,  responseBody = $result")
          }

          override fun onFailure(
            statusCode: Int,
            headers: Array<out Header>?,
            responseBody: ByteArray?,
            error: Throwable?
          ) {
            LogX.error("updateAvatar onFailure error=" + error.toString())
          }
        })
    } catch (e: Exception) {
      // Errors while building or posting the request are only logged; the caller is not told.
      e.printStackTrace()
      LogX.errorWithTag("UploadImageUtil", "updateAvatar catch, error = $e")
    }
  }

  /**
   * 上传文件简单Api
   * @param uri
   * @param back
   */
  fun uploadFileWithCallback(uri: Uri, back: UploadCallBack?) {
    LogX.infoWithTag("updateAvatar", "upload Uri ====  $uri")
    httpClient = AsyncHttpClient()
    val params = RequestParams();
    try {
      // On API 29 and above, the Uri's content is copied to a cache file by
      // FileUtil.copyUriToCacheFile and that file is sent; older versions send the file at
      // uri.path directly.
      if (Build.VERSION.SDK_INT >= 29) {
        params.put("file", FileUtil.copyUriToCacheFile(uri, BaseApplication.getInstance()))
      } else {
        // Throws on a Uri with no path; the catch below reports it through the callback's onError.
        val imagePath = uri.path!!
        params.put("file", File(imagePath))
      }
      httpClient?.setTimeout(30 * 1000)
      httpClient?.setMaxRetriesAndTimeout(0, 30 * 1000)
      httpClient?.post(
        Constant.uploadUrl + UserPref.getToken(),
        params,
        object : TextHttpResponseHandler() {
          override fun onSuccess(
            statusCode: Int,
            headers: Array<Header>?,
            responseString: String?
          ) {
            back?.onSuccess(responseString)
            setHttpClient(null)
            LogX.infoWithTag("updateAvatar", "updateAvatar onSuccess $responseString")
          }

          override fun onFailure(
            statusCode: Int,
            headers: Array<Header>?,
            responseString: String?, throwable: Throwable?
          ) {
            // A null throwable gives the string "null" here, because toString is called on a null
            // message.
            back?.onError(throwable?.message.toString())
            setHttpClient(null)
          }
        })
    } catch (e: Exception) {
      e.printStackTrace()
      back?.onError(e.message.toString())
    }
  }
}
