/*
 * Runs the user profile screen. On every resume it fetches the user's info from the server and
 * shows the avatar, nickname and stored mobile number. It can also open the nickname editor or log
 * out. Tapping the avatar row opens a popup with a choice of camera or album. Either result goes
 * to the system crop screen, and the cropped image is uploaded as a base64 PNG, after which the
 * profile is fetched again. The field imageUri carries the image Uri from the camera step, through
 * the crop step, to the upload. The request codes route each result through onActivityResult in
 * that order.
 */
package com.dormerel.fiftytone.ui.activity.person

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.ContentValues

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.dormerel.fiftytone.Constant
import com.dormerel.fiftytone.R
import com.dormerel.fiftytone.base.ActivityCollector
import com.dormerel.fiftytone.base.BaseKtActivity
import com.dormerel.fiftytone.model.UserInfoBean
import com.dormerel.fiftytone.ui.activity.login.LoginActivity
import com.dormerel.fiftytone.ui.popWindow.CameraPopWindow
import com.dormerel.fiftytone.utils.SharedPreferencesUtils
import com.dormerel.fiftytone.utils.ToastUtil
import com.dormerel.fiftytone.utils.http.OkHttpManagerKt
import com.dormerel.fiftytone.utils.http.ResultCallback

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import okhttp3.Request

class PersonCenterActivity : BaseKtActivity() {
    /**
     * Holds the popup most recently shown. The menu handler and the crop upload both dismiss it
     * through this field.
     */
    private var pop: CameraPopWindow? = null
    override fun setLayout(): Int {
        return  R.layout.activity_person_center
    }
    override fun initView() {
        // Back closes only this screen.
        findViewById<ImageView>(R.id.iv_person_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        findViewById<RelativeLayout>(R.id.rl_person_nickname).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Passes the nickname as it is currently displayed. That is the value from the
                // last getUserInfo response, or the layout's text if no response has arrived yet.
                var intent = Intent(this@PersonCenterActivity,NickNameActivity::class.java)
                var nickname = findViewById<TextView>(R.id.tv_peron_nickname)
                intent.putExtra("nickname",nickname.getText().toString())
                startActivity(intent)
            }
        })

        findViewById<RelativeLayout>(R.id.rl_person_head).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // A new popup is built on each tap, with itemsOnClick1 as its listener, and it
                // replaces the one held in pop.
                pop = CameraPopWindow(this@PersonCenterActivity, itemsOnClick1)
                pop!!.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            }
        })

        findViewById<Button>(R.id.btn_login_out).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Writes "0" as the stored uid. The login screen is started before
                // ActivityCollector.finishAll() is called.
                SharedPreferencesUtils.setUid(this@PersonCenterActivity, "0")
                var intent = Intent(this@PersonCenterActivity,LoginActivity::class.java)
                startActivity(intent)
                ActivityCollector.finishAll()
            }
        })
    }

    override  fun initData() {

    }

    /**
     * Runs each time the screen comes to the front, including on return from NickNameActivity, so
     * the profile is fetched again every time.
     */
    override fun onResume() {
        super.onResume()
        // The request body is a single form field, "param", whose value is the JSON text holding
        // uid and timer.
        var json:JsonObject = JsonObject()
        json.addProperty("uid",SharedPreferencesUtils.getUid(this))
        json.addProperty("timer",111111)
        var params:HashMap<String,String> =HashMap()
        params.put("param",json.toString())
        OkHttpManagerKt.postAsync(this,Constant.getUserInfo,params,object :
            ResultCallback<UserInfoBean>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: UserInfoBean) {
                Glide.with(this@PersonCenterActivity).load("http://" + response.rv.avatar).into(findViewById<CircleImageView>(
                    R.id.civ_person
                ))
                findViewById<TextView>(R.id.tv_peron_nickname).setText(response.rv.nickname)
                // The mobile number comes from SharedPreferences, not from the response.
                findViewById<TextView>(R.id.tv_person_mobile).setText(SharedPreferencesUtils.getMobile(this@PersonCenterActivity))
            }

        },"加载中")
    }
    /**
     * Request codes that tell onActivityResult which step a result belongs to: crop is 1, album is
     * 2 and camera is 3.
     */
    private val cropCode = 1
    private val albumCode = 2
    private val cameraCode = 3
    private val photo = 0

    /**
     * Holds the decoded cropped image that gets uploaded.
     */
    private var bitmapUp: Bitmap? = null
    /**
     * Shared between steps. openCamera sets it to the camera's output Uri, and startPhotoZoom then
     * replaces it with the Crop.jpg Uri, which the crop result reads back.
     */
    private var imageUri: Uri? = null
    /**
     * True on API 29 (Android 10) and above, where the camera writes into a MediaStore entry
     * instead of an app file.
     */
    private val isAndroidQ = Build.VERSION.SDK_INT >= 29
    private val itemsOnClick1 = object :View. OnClickListener{
        override fun onClick(v: View?) {
            when(v!!.id){
                R.id.item_pop_camera ->{
                    // The camera opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are
                    // already granted. Otherwise both are requested with request code 300 and
                    // nothing else happens on this tap.
                    if (ContextCompat.checkSelfPermission(this@PersonCenterActivity,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            this@PersonCenterActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openCamera()
                    } else {
                        ActivityCompat.requestPermissions(this@PersonCenterActivity,
                            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 300)
                    }
                }
                R.id.item_pop_photo ->{
                    // The album path launches the picker directly, with no runtime permission
                    // check.
                    openSysAlbum()
                }
                R.id.item_pop_cancel ->{
                    pop?.dismiss()
                }
            }
        }
    }
    /**
     * Does nothing if no app can handle ACTION_IMAGE_CAPTURE.
     */
    private fun openCamera() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (captureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            var photoUri: Uri? = null
            if (isAndroidQ) {
                photoUri = createImageUri()
            } else {
                try {
                    photoFile = createImageFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                if (photoFile != null) {
                    bitmapUp = BitmapFactory.decodeFile(photoFile.absolutePath)
                    photoUri = if (Build.VERSION.SDK_INT >= 24) {
                        FileProvider.getUriForFile(this,
                            this@PersonCenterActivity.packageName + ".fileprovider",
                            photoFile)
                    } else {
                        Uri.fromFile(photoFile)
                    }
                }
            }
            // The Uri is stored so the camera result (cameraCode) can hand the same image to the
            // crop step.
            imageUri = photoUri

            // If no Uri could be made (a failed insert, an unmounted file or an IOException), the
            // camera is not launched and the user gets no message.
            if (photoUri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                // Lets the camera app write the photo to the Uri it is given.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                this@PersonCenterActivity.startActivityForResult(captureIntent, cameraCode)
            }
        }
    }
    private fun openSysAlbum() {
        // The picked image's Uri comes back in data.data under albumCode.
        val albumIntent = Intent(Intent.ACTION_PICK)
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(albumIntent, albumCode)
    }


    /**
     * Flow: the album (albumCode) or camera (cameraCode) result is sent to startPhotoZoom, and the
     * crop screen returns under cropCode (1), which triggers the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == photo) {
            startPhotoZoom(imageUri)
        } else if (requestCode == cropCode) {
            // A cancelled crop uploads nothing, and imageUri is left pointing at the empty
            // Crop.jpg.
            if (resultCode == RESULT_OK) {
                try {
                    // By this point startPhotoZoom has replaced imageUri with the Crop.jpg file
                    // Uri, so this decodes the cropped 300x300 image, not the original photo. A
                    // crop that wrote nothing readable uploads nothing.
                    bitmapUp = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }
                    if (bitmapUp == null) {
                        ToastUtil.showShortToast("图片读取失败")
                        return
                    }

                    // The popup stays open through the camera, album and crop screens, and is
                    // closed only once a cropped image has been read.
                    pop?.dismiss()

                    // The upload body holds uid and avatar_base_data, wrapped in the same single
                    // "param" field as the profile fetch.
                    var json: JsonObject = JsonObject()
                    json.addProperty("uid", SharedPreferencesUtils.getUid(this))
                    // The server receives a data-URI string built from the
                    // "data:image/png;base64," prefix and the PNG that bitmapToBase64 encodes.
                    json.addProperty("avatar_base_data", "data:image/png;base64," + bitmapToBase64(bitmapUp!!))
                    var params: HashMap<String, String> = HashMap()
                    params.put("param", json.toString())
                    OkHttpManagerKt.postAsync1(this, Constant.upDateUserData, params, object :
                        ResultCallback<String>() {
                        override fun onError(request: Request, exception: Exception) {
                            ToastUtil.showShortToast("服务器错误")
                        }

                        // After a successful upload the profile is fetched again, exactly as in
                        // onResume, so the new avatar and nickname are shown.
                        override fun onResponse(response: String) {
                            Log.d("xczklxkczcx", response)
                            var json: JsonObject = JsonObject()
                            json.addProperty("uid", SharedPreferencesUtils.getUid(this@PersonCenterActivity))
                            json.addProperty("timer", 111111)
                            var params: HashMap<String, String> = HashMap()
                            params.put("param", json.toString())
                            OkHttpManagerKt.postAsync(this@PersonCenterActivity,
                                Constant.getUserInfo,
                                params,
                                object : ResultCallback<UserInfoBean>() {
                                    override fun onError(request: Request, exception: Exception) {
                                        ToastUtil.showShortToast("服务器错误")
                                    }

                                    override fun onResponse(response: UserInfoBean) {
                                        Glide.with(this@PersonCenterActivity).load("http://" + response.rv.avatar)
                                            .into(findViewById<CircleImageView>(R.id.civ_person))
                                        findViewById<TextView>(R.id.tv_peron_nickname).setText(response.rv.nickname)
                                        findViewById<TextView>(R.id.tv_person_mobile).setText(SharedPreferencesUtils.getMobile(
                                            this@PersonCenterActivity))
                                    }

                                },
                                "加载中")
                        }
                    }, "加载中")


                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }

        } else if (requestCode == albumCode) {
            // If the picker is cancelled, data is null and the resulting exception is swallowed,
            // so nothing happens.
            try {
                Log.d("xczklxkzcx", "1")
                startPhotoZoom(data!!.data)
            } catch (e: Exception) {
            }
        } else if (requestCode == cameraCode) {
            if (resultCode == RESULT_OK) {
                // Crops the photo that the camera wrote to the Uri saved in openCamera.
                startPhotoZoom(imageUri)
            } else if (isAndroidQ) {
                // No photo was taken, so the entry made for it stays empty and goes.
                contentResolver.delete(imageUri!!, null, null)
            }
        }
    }

    /**
     * Compresses the image to PNG and Base64-encodes it with NO_WRAP, so the string has no line
     * breaks inside the JSON. PNG is lossless, so Bitmap.compress ignores the quality argument of
     * 10.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        var result: String = ""
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos)
            baos.flush()
            baos.close()
            var bitmapBytes: ByteArray = baos.toByteArray()
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (baos != null) {
                    baos.flush()
                    baos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Inserts an empty image row, into external storage when it is mounted and into internal
     * storage otherwise. The Uri of that row is where the camera writes. Returns null if the
     * insert fails.
     */
    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // The file name is the timestamp alone, in the form yyyyMMdd_HHmmss with no extension, so
        // two captures in the same second get the same path.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (!storageDir!!.exists()) {
            storageDir.mkdir()
        }

        // Only a path is built here; the file itself is created later by the camera app.
        val mFileTemp = File(storageDir, timeStamp)

        // Returns the file only when its storage is mounted; otherwise it returns null, and
        // openCamera then skips the capture.
        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(mFileTemp)) {
            mFileTemp
        } else {
            null
        }

    }

    // Opens the system crop screen; the square result is written to Crop.jpg in the external cache.
    private fun startPhotoZoom(uri: Uri?) {
        // Crop.jpg is deleted and created again empty each time, so a result from an earlier crop
        // can never be read back as the new one.
        var cropPhoto: File = File(externalCacheDir, "Crop.jpg")
        if (cropPhoto.exists()) {
            cropPhoto.delete()
        }
        try {
            cropPhoto.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        Log.d("xczklxkzcx", "2")
        // imageUri now points at the crop output. onActivityResult reads it back under cropCode,
        // so this has to be set before the crop is launched.
        imageUri = Uri.fromFile(cropPhoto)
        // This crop action is handled only by apps that register it. When none does, a toast is
        // shown and the avatar flow stops here.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        if (Build.VERSION.SDK_INT >= 24) {
            // Lets the crop app read content Uris, such as a MediaStore or FileProvider source.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra("crop", "true")
        intent.putExtra("scale", true)
        // Asks for a square crop scaled to 300x300 pixels. With return-data false, the image is
        // written to EXTRA_OUTPUT as JPEG instead of being returned inside the result intent.
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        try {
            startActivityForResult(intent, cropCode)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showShortToast("没有可裁剪图片的应用")
        }
    }
}
