/*
 * Turns a given path into an absolute file, wraps it in a file-provider content URI and hands it
 * to another app, either for viewing or through a share chooser. The two ByJs functions only
 * forward to these.
 */
package uts.sdk.modules.androidUtsFile

import android.content.Intent
import android.net.Uri
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import java.io.File

fun openOtherFile(filePath: String) {
  console.log("UTSAndroid.convert2AbsFullPath(filePath)", UTSAndroid.convert2AbsFullPath(filePath))

  val file = File(UTSAndroid.convert2AbsFullPath(filePath))

  val fileUri: Uri = UTSAndroid.getFileProviderUri(file)

  // 用其他应用打开文件
  val intent = Intent(Intent.ACTION_VIEW, fileUri)
  // Without this read grant, the receiving app cannot open the content URI.
  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
  UTSAndroid.getUniActivity()!!.startActivity(intent)

}

fun shareFile(filePath: String) {
  console.log("UTSAndroid.convert2AbsFullPath(filePath)", UTSAndroid.convert2AbsFullPath(filePath))

  val file = File(UTSAndroid.convert2AbsFullPath(filePath))

  val uri = UTSAndroid.getFileProviderUri(file)
  console.log(uri.toString())
  val intent = Intent(Intent.ACTION_SEND, uri)
  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
  intent.putExtra(Intent.EXTRA_STREAM, uri)
  // The MIME type is always PDF here, whatever the file's extension.
  intent.type = "application/pdf"

  UTSAndroid.getUniActivity()!!.startActivity(Intent.createChooser(intent, "分享到..."))
}


fun openOtherFileByJs(filePath: String) {
  openOtherFile(filePath);
}

fun shareFileByJs(filePath: String) {
  shareFile(filePath);
}
