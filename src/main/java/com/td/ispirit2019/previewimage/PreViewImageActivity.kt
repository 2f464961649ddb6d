/*
 * Pages through image URLs or local paths passed in the intent, keeps an "n/total" counter in step
 * with the pager, and saves the shown image into FileConstant.takePhoto. initView reads the
 * extras, wires the save button and sets up the pager; onPageSelected keeps position current so
 * saving acts on the visible image. Server images are downloaded through OkHttpUtils, local ones
 * copied, then a media scan broadcast is sent.
 */
package com.td.ispirit2019.previewimage

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.td.ispirit2019.R
import com.td.ispirit2019.base.KotlinBaseActivity
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.widget.HackyViewPager
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import okhttp3.Call

class PreViewImageActivity : KotlinBaseActivity(), ViewPager.OnPageChangeListener {

    companion object {
        const val CURRENT_POSITION = "position"
        const val TOTAL_URLS = "urls"
    }

    /**
     * Starts from the intent extra and is updated by onPageSelected; the save button reads it.
     */
    var position = 0

    private var urls = emptyArray<String>()

    /**
     * When the intent sets this false, the save button is hidden.
     */
    private var canDown = true

    @SuppressLint("SetTextI18n")
    override fun initView() {

        setSupportActionBar(findViewById<Toolbar>(R.id.main_toolbar)) // 设置 Toolbar 为 ActionBar

        supportActionBar?.setDisplayHomeAsUpEnabled(true) // 添加默认的返回图标

        findViewById<Toolbar>(R.id.main_toolbar).setNavigationOnClickListener { finish() }

        urls = intent.getStringArrayExtra(TOTAL_URLS)

        canDown = intent.getBooleanExtra("canDown",true)

        if (!canDown){
            findViewById<AppCompatImageView>(R.id.header_right_tv_menu).visibility = View.GONE
        }

        position = intent.getIntExtra(CURRENT_POSITION,0)

        // With no URLs setup stops here, so neither the save listener nor the pager is set up.
        if (urls.isEmpty()) {
            ToastUtil.showShort("路径错误")
            return
        }

        findViewById<AppCompatImageView>(R.id.header_right_tv_menu).setOnClickListener {

            try {
                val strUrl = MMKV.defaultMMKV().decodeString("baseurl")!!
                val substr = strUrl.substring(0,strUrl.lastIndexOf(":"))
                //! 判断是否为OA的文件 下载，不是则直接复制
                if (urls[position].contains(substr)){
                    // The file is named by seconds since the epoch plus ".jpg"; its toast comes
                    // from DownFileCallBack.
                    OkHttpUtils.post()
                            .url(urls[position])
                            .build()
                            .execute(DownFileCallBack(FileConstant.takePhoto,"${System.currentTimeMillis() / 1000}.jpg"))
                }else if(urls[position].contains("/storage/emulated")){
                    try {
                        copyFile( urls[position],FileConstant.takePhoto +"${System.currentTimeMillis() / 1000}.jpg")
                        ToastUtil.show("下载成功",2000)
                    } catch (e: Exception) {
                        ToastUtil.show("下载失败",2000)
                    }
                }else{
                    // Any other URL is neither downloaded nor copied.
                    ToastUtil.show("下载失败",2000)
                }
            }catch (e:Exception){
                ToastUtil.show("OA地址错误",1000)
            }
        }

        //设置图片适配器
        findViewById<HackyViewPager>(R.id.image_preview_image).adapter = PreViewImageAdapter(urls, this)

        findViewById<HackyViewPager>(R.id.image_preview_image).currentItem = position
        findViewById<HackyViewPager>(R.id.image_preview_image).addOnPageChangeListener(this)
        findViewById<TextView>(R.id.image_preview_current_position).text = "${position + 1}/${urls.size}"
    }


    override fun setLayoutId() = R.layout.av_preview_image

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        this.position = position
        findViewById<TextView>(R.id.image_preview_current_position).text = "${position + 1}/${urls.size}"
    }

    /**
     * Copies in 1444-byte chunks and then asks the media scanner to index the new path. A missing
     * source copies nothing but still sends the broadcast; exceptions are rethrown so the caller
     * shows its failure toast.
     */
    private fun copyFile(oldPath: String?, newPath: String?) {
        try {
            var byteread = 0
            val oldfile = File(oldPath)
            if (oldfile.exists()) { //文件存在时
                FileInputStream(oldPath).use { inStream -> //读入原文件
                    FileOutputStream(newPath).use { fs ->
                        val buffer = ByteArray(1444)
                        while ( inStream.read(buffer).also { byteread = it } != -1) {
                            fs.write(buffer, 0, byteread)
                        }
                    }
                }
            }

            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile( File(newPath))
            intent.data = uri
            sendBroadcast(intent)

        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }


    /**
     * onError is empty, so a failed download shows no message.
     */
    private inner class DownFileCallBack(destFileDir: String, destFileName: String) : FileCallBack(destFileDir, destFileName) {

        override fun onError(call: Call?, e: Exception?, id: Int) {
        }

        override fun onResponse(file: File?, id: Int) {

            //发送广播通知相册更新底片
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(file)
            intent.data = uri
            sendBroadcast(intent)
            ToastUtil.show("下载成功",2000)

        }

    }


}
