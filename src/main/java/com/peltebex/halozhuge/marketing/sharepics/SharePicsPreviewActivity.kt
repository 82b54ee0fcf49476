/*
 * Shows a share-pictures detail screen. It loads a detail record by id and lays the passed-in
 * images out in a three-column grid. It types the title and one rotating content line into an
 * animated text view, and the user can copy that text, save the images, or share them. Both save
 * and share first send a record-share request; its reply goes through collectAndSave to
 * saveOrShareImages, where the sharing flag, set by the click before the request, picks saving or
 * sharing. Replies are dispatched by request tag in onNetworkError and onRequestError, and the
 * transparent dialog opened by requestRecordShare stays up until an error branch or a save or
 * share callback dismisses it.
 */
package com.peltebex.halozhuge.marketing.sharepics

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import event.PlanShareEvent
import app.cache.ImageCacheDownloader
import app.config4.ApiRequestHelper
import app.config4.AppConfig
import app.config4.DeviceTracker
import app.config4.UserInfoStore
import app.image2.ImageLoader2
import app.share.image.ShareImageUtils
import app.toast.ToastUtil
import app.util2.CollectionUtils
import com.peltebex.haloui.view.extextview.RevealTextView
import com.peltebex.halozhuge.PelteBexApplication
import com.peltebex.halozhuge.R
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity
import com.peltebex.halozhuge.baserooter.bean.DataEventParams
import com.peltebex.halozhuge.baserooter.dialog.ChooseImageListItem
import com.peltebex.halozhuge.marketing.sharepics.bean.RealImagesBean
import com.peltebex.halozhuge.marketing.sharepics.bean.SharePicsDetailBean
import com.peltebex.halozhuge.marketing.sharepics.bean.SharePicsItem
import com.peltebex.halozhuge.marketing.sharepics.bean.ShareRecordBeanV2
import com.peltebex.halozhuge.view.HLPhotoViewActivity
import com.peltebex.hlokhttp.BaseHaloBean
import com.peltebex.hlokhttp.HLRequestParamsEntity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import bus.EventBusHelper
import http.HttpRequest
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items
import permission.StrictPermissionInterceptor
import java.io.Serializable
import kotlin.jvm.JvmStatic
import ui.sharepics.SharePicsAdapter

/**
 * 分享图片预览页面
 */
class SharePicsPreviewActivity : HaloBaseHttpAppActivity() {

    lateinit var recyclerView: RecyclerView
    lateinit var contentText: RevealTextView
    lateinit var changeText: TextView
    lateinit var copyText: TextView
    lateinit var titleText: TextView
    lateinit var shareLayout: LinearLayout
    lateinit var saveLayout: LinearLayout
    lateinit var changeCopyLayout: FrameLayout
    lateinit var avatarImage: ImageView

    /**
     * bindPicsDetail gives the adapter items as its backing list, so items is later refilled in
     * place and followed by notifyDataSetChanged rather than being replaced.
     */
    private var adapter = MultiTypeAdapter()
    private var items = Items()
    /**
     * Images passed by launchWithImages. The list is empty when the activity is started through
     * launch, which leaves the grid empty and gives collectAndSave nothing to collect.
     */
    private var imageList: List<ChooseImageListItem> = ArrayList()
    /**
     * Display paths of imageList, kept in the same order as items so that an index found in items
     * picks the same picture for the photo viewer.
     */
    private var imagePaths = ArrayList<String>()
    private var shareHelper: ImageCacheDownloader? = null

    // 数据
    private var picsItem: SharePicsItem? = null
    /**
     * Grows by one per change click and is never reduced; the shown line is content[contentIndex %
     * content.size], e.g. five clicks over three lines shows content[2].
     */
    private var contentIndex = 0  // 换一换索引
    private var picsId: String? = ""
    /**
     * Only launch supplies it. It is sent as plan_id in the record-share request, and when it is
     * non-empty a successful reply posts a PlanShareEvent.
     */
    private var planId: String? = ""  // 计划ID
    /**
     * Picks the branch of saveOrShareImages: true after the share permission is granted, false
     * after the save click. It must be set before requestRecordShare, because it is read only when
     * that request's reply arrives.
     */
    var sharing = false
    /**
     * Counts polls while the status is "0". It is reset to zero on each successful record-share
     * reply, so a new share gets the full 15 attempts.
     */
    private var retryCount = 0  // 轮询重试次数

    override fun onCreateContent(bundle: Bundle?) {
        setContentView(R.layout.activity_share_pics_preview)
        // Extras are read right after the layout is set, so picsId, planId and imageList are ready
        // before loadData sends the detail request.
        readIntentExtras()
    }

    override fun bindViews() {
        recyclerView = findViewById(R.id.recyclerView)
        contentText = findViewById(R.id.tv_content1)
        changeText = findViewById(R.id.tv_change)
        copyText = findViewById(R.id.tv_copy)
        titleText = findViewById(R.id.tv_title)
        shareLayout = findViewById(R.id.ll_share)
        saveLayout = findViewById(R.id.ll_save)
        avatarImage = findViewById(R.id.iv_avatar)
        changeCopyLayout = findViewById(R.id.fl_change_copy)
    }

    override fun loadData() {
        super.loadData()
        // The loading view is cleared by showContent when the detail reply reaches onNetworkError.
        showLoading()
        requestPicsDetail()
    }

    /**
     * Errors for record-share and real-images show a toast; a record-share error also closes the
     * transparent dialog. Other tags fall through to the base handling.
     */
    override fun onRequestError(tag: String?, code: Int, info: String?, bean: BaseHaloBean?) {
        when (tag) {
            RECORD_SHARE_TAG -> {
                // requestRecordShare opened this dialog; without this call it would stay on screen
                // after a failed request.
                dismissTransparentDialog()
                showErrorToast(code, info)
            }
            REAL_IMAGES_TAG -> showErrorToast(code, info)
            else -> super.onRequestError(tag, code, info, bean)
        }
    }

    override fun onNetworkError(tag: String?, code: Int, info: String?, bean: BaseHaloBean?) {
        // The base handling runs first. Then the tag tells which request this reply belongs to,
        // and the bean is cast to the class that request set.
        super.onNetworkError(tag, code, info, bean)
        when (tag) {
            PICS_DETAIL_TAG -> {
                showContent()
                // iRet "1" marks success; any other value shows the server's info message and the
                // empty layout instead of the detail.
                if ("1" == bean!!.iRet) {
                    val bean = bean as SharePicsDetailBean
                    picsItem = bean.data
                    bindPicsDetail()
                } else {
                    ToastUtil.showToastMsg(getActivityContext(), bean.info)
                    showEmptyLayout()
                }
            }

            // 获取真实图片路径
            REAL_IMAGES_TAG -> {
                if ("1" == bean!!.iRet) {
                    val bean = bean as RealImagesBean
                    // Status "1" means the final paths are ready, "0" means not yet and schedules
                    // another poll, and "-1" means composing failed.
                    when (bean.data.status) {
                        "1" -> {
                            // 获取路径成功
                            val imagesReal = bean.data.list

                            saveOrShareImages(imagesReal)
                        }
                        "0" -> {
                            // 还在合成中，继续轮询
                            retryCount++
                            if (retryCount <= 15) {
                                // Each retry waits one second. Because retryCount is limited to
                                // 15, the sixteenth "0" reply, about 15 seconds in, stops polling,
                                // closes the dialog and shows the failure toast.
                                Handler().postDelayed({
                                    postRetryRealImages(this, bean)
                                }, 1000)
                            } else {
                                // 重试次数过多，停止轮询
                                dismissTransparentDialog()
                                ToastUtil.showToastMsg(this, "图片合成失败，请重试")
                            }
                        }
                        "-1" -> {
                            // 合成失败
                            ToastUtil.showToastMsg(getActivityContext(), "图片合成失败，请重试")
                            dismissTransparentDialog()
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(getActivityContext(), bean.info)
                    dismissTransparentDialog()
                }
            }

            // 记录分享
            RECORD_SHARE_TAG -> {
                if ("1" == bean!!.iRet) {
                    val bean = bean as ShareRecordBeanV2
                    // 如果有 planId，发送事件通知
                    if (!TextUtils.isEmpty(planId)) {
                        // Posted before the images are handled, so listeners hear of the share
                        // even if saving or sharing later fails.
                        EventBusHelper.getDefault().post(PlanShareEvent())
                    }
                    // 收集原图路径并保存/分享
                    retryCount = 0
                    // The reply's persistent_id is handed on; retryCount was reset just above so
                    // any later polling starts from zero.
                    collectAndSave(bean.data.persistent_id)
                } else {
                    ToastUtil.showToastMsg(getActivityContext(), bean.info)
                    dismissTransparentDialog()
                }
            }
        }
    }

    /**
     * 从 Intent 中读取数据
     */
    private fun readIntentExtras() {
        picsId = intent.getStringExtra("id")
        // A missing imageList extra becomes an empty list; the cast assumes the extra holds
        // ChooseImageListItem objects, as launchWithImages puts them.
        imageList =
            intent.getSerializableExtra("imageList") as List<ChooseImageListItem>? ?: ArrayList()
        planId = intent.getStringExtra("plan_id")
    }

    /**
     * Runs the poll step on the UI thread, because the reply bean is all the retry needs to
     * continue.
     */
    private fun postRetryRealImages(activity: SharePicsPreviewActivity, bean: RealImagesBean) {
        activity.runOnUiThread {
            queryRealImagesPersistent(activity, bean)
        }
    }

    private fun queryRealImagesPersistent(activity: SharePicsPreviewActivity, bean: RealImagesBean) {
        // Takes persistent_id back out of the parameters of the request that produced this reply,
        // so no field has to carry it between polls.
        val persistentId = bean.requestParamsEntity.paramsMap["persistent_id"]
        activity.collectAndSave(persistentId)
    }

    /**
     * 收集图片路径并保存/分享
     */
    private fun collectAndSave(persistentId: String?) {
        // The list comes only from imageList: each item's org_path in order, skipping nulls, e.g.
        // three items with one null org_path give two paths.
        val paths = ArrayList<String>()
        for (i in imageList.indices) {
            val item = imageList[i]
            val orgPath = item?.org_path
            if (orgPath != null) {
                paths.add(orgPath)
            }
        }

        saveOrShareImages(paths)
    }

    /**
     * 请求分享图片详情
     */
    fun requestPicsDetail() {
        // The id goes into the URL rather than into the request body.
        val params = HLRequestParamsEntity()
            .addUrlPart("id", picsId)
            .build()
        // Request code 2001 and PICS_DETAIL_TAG mark this request; the tag is what the reply
        // handlers switch on, and the reply is parsed as SharePicsDetailBean.
        val builder: HttpRequest.RequestBuilder = HttpRequest.RequestBuilder()
            .setListener(this)
            .setRequestCode(2001)
            .setUrl(AppConfig.bearPlatformImagesAltUrl)
            .setTag(PICS_DETAIL_TAG)
            .setBeanClass(SharePicsDetailBean::class.java)
            .setParams(params)
        ApiRequestHelper.sendBearPlatformRequest(getContext(), builder)
    }

    /**
     * 记录分享
     */
    fun requestRecordShare() {
        // The dialog opened here is closed by the error branches or by the save and share
        // callbacks in saveOrShareImages.
        showTransparentDialog()
        // plan_id is null when the screen was started through launchWithImages, since only launch
        // supplies it.
        val params = HLRequestParamsEntity()
            .add("record_id", picsId)
            .add("type", "images")
            .add("plan_id", planId)
            .build()
        val builder: HttpRequest.RequestBuilder = HttpRequest.RequestBuilder()
            .setListener(this)
            .setRequestCode(2002)
            .setUrl(AppConfig.bearPlatformShareUrl)
            .setTag(RECORD_SHARE_TAG)
            .setBeanClass(ShareRecordBeanV2::class.java)
            .setParams(params)
        ApiRequestHelper.sendBearPlatformRequest(getContext(), builder)
    }

    /**
     * 绑定分享图片详情
     */
    private fun bindPicsDetail() {
        if (picsItem != null) {
            val layoutManager = GridLayoutManager(this, 3)
            recyclerView.layoutManager = layoutManager
            recyclerView.itemAnimator = DefaultItemAnimator()
            recyclerView.setHasFixedSize(true)
            // A click opens the photo viewer over imagePaths at the clicked item's position in
            // items; this lines up because both lists are filled from imageList in the same order
            // below.
            adapter.register(ChooseImageListItem().javaClass, SharePicsAdapter { item ->
                HLPhotoViewActivity.startWithUrls(
                    this@SharePicsPreviewActivity,
                    imagePaths,
                    items.indexOf(item),
                    true
                )
            })
            adapter.setItems(items)
            recyclerView.adapter = adapter
            // items is already the adapter's list, so clearing and refilling it and then calling
            // notifyDataSetChanged updates the grid.
            items.clear()
            items.addAll(imageList)
            for (i in imageList.indices) {
                val item = imageList[i]
                imagePaths.add(item.path)
            }
            adapter.notifyDataSetChanged()

            // 文本显示
            if (CollectionUtils.isEmpty(picsItem!!.content) || TextUtils.isEmpty(picsItem!!.content[0])) {
                // 显示完整title
                Handler().postDelayed({
                    revealTitle(this)
                }, 100)
                // Hidden when content is empty or its first entry is blank, since there is nothing
                // to rotate through.
                changeText.visibility = View.GONE
            } else {
                // 显示title + 第一条content
                Handler().postDelayed({
                    // contentIndex is still 0 here, so the first content line is shown under the
                    // title.
                    revealTitleWithContent(this)
                }, 100)
                changeText.visibility = View.VISIBLE
            }
            // Listeners are attached only after picsItem is known, so the buttons do nothing
            // before the detail loads or when it fails.
            changeText.setOnClickListener(View.OnClickListener { view: View ->
                onChangeClick(
                    this,
                    view
                )
            })
            copyText.setOnClickListener(View.OnClickListener { view: View ->
                onCopyClick(
                    this,
                    view
                )
            })
            shareLayout.setOnClickListener(View.OnClickListener { view: View ->
                onShareClick(
                    this,
                    view
                )
            })
            saveLayout.setOnClickListener(View.OnClickListener { view: View ->
                onSaveClick(
                    this,
                    view
                )
            })
            // The avatar and name come from the stored user info, not from the detail reply.
            val userInfoDataBean = UserInfoStore.getUserInfo(this)
            ImageLoader2.withContext(this)
                .setUrl(userInfoDataBean.avatar)
                .asBitmap()
                .setPlaceholderResId(R.color.app_theme_img_loading_bg)
                .into(avatarImage)
            titleText.text = userInfoDataBean.name
            topBarCenterTitle.text = "详情"
        }
    }

    /**
     * 显示完整title（无content）
     */
    private fun revealTitle(activity: SharePicsPreviewActivity) {
        // copyContent and the share path later read whatever text this view holds, so the revealed
        // text is also the text that gets copied or shared.
        activity.contentText.setAnimatedText(activity.picsItem!!.title)
    }

    /**
     * 显示title + 轮换的content
     */
    private fun revealTitleWithContent(activity: SharePicsPreviewActivity) {
        // The title and one content line are joined by a newline; the modulo wraps the growing
        // index, e.g. index 4 over three lines gives content[1].
        activity.contentText.setAnimatedText(activity.picsItem!!.title + "\n" + activity.picsItem!!.content[activity.contentIndex % activity.picsItem!!.content.size])
    }

    /**
     * 换一换
     */
    private fun onChangeClick(activity: SharePicsPreviewActivity, view: View) {
        // Incremented before the check, so each click moves to the next line; with a single
        // content line the same line is shown again.
        activity.contentIndex++
        // 如果有content，显示对应的；如果没有，显示title
        if (CollectionUtils.isEmpty(activity.picsItem!!.content) ||
            TextUtils.isEmpty(activity.picsItem!!.content[0])
        ) {
            // 无content，只显示title
            Handler().postDelayed({
                // After 500 ms the same title-only text is set again.
                revealTitleOnly(activity)
            }, 500)
        } else {
            // 有content，显示title + content
            Handler().postDelayed({
                revealTitleWithContentOnly(activity)
            }, 500)
        }
    }

    /**
     * 只显示title
     */
    private fun revealTitleOnly(activity: SharePicsPreviewActivity) {
        activity.contentText.setAnimatedText(activity.picsItem!!.title)
    }

    /**
     * 显示title + 轮换content（换一换时使用）
     */
    private fun revealTitleWithContentOnly(activity: SharePicsPreviewActivity) {
        // Builds the same text as revealTitleWithContent, using the index that was already
        // incremented.
        activity.contentText.setAnimatedText(activity.picsItem!!.title + "\n" + activity.picsItem!!.content[activity.contentIndex % activity.picsItem!!.content.size])
    }

    /**
     * 点击复制
     */
    private fun onCopyClick(activity: SharePicsPreviewActivity, view: View) {
        activity.copyContent()
    }

    /**
     * 点击分享
     */
    private fun onShareClick(activity: SharePicsPreviewActivity, view: View) {
        // The package check runs before the permission request, so no prompt appears when WeChat
        // is missing.
        if (activity.isWeChatInstalled(activity)) {
            // Sharing waits on MANAGE_EXTERNAL_STORAGE, and only the granted callback goes on to
            // the record-share request.
            XXPermissions.with(activity.getContext())
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .interceptor(StrictPermissionInterceptor())
                .request(PermissionCallback(activity))
        } else {
            ToastUtil.showToastMsg(activity, "请先安装微信")
        }
    }

    /**
     * 点击保存到相册
     */
    private fun onSaveClick(activity: SharePicsPreviewActivity, view: View) {
        // Cleared before the request so that the reply leads to the save branch; the save path
        // asks for no permission here.
        activity.sharing = false
        activity.requestRecordShare()
    }

    /**
     * 存储权限回调，授权后开始分享
     */
    class PermissionCallback(private val activity: SharePicsPreviewActivity) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            // Set before the request so that its reply leads to the share branch.
            activity.sharing = true
            activity.requestRecordShare()
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {

        }
    }

    /**
     * 保存或分享图片（带加载对话框和状态追踪）
     */
    fun saveOrShareImages(imagesReal: List<String>) {
        // The flag set by the last click picks the branch. Each branch records a start event and
        // then hands picsItem, carrying the final paths in images_real, to ShareImageUtils.
        if (sharing) {
            val dataEventParams = DataEventParams()
            dataEventParams.putParams("status", "start")
            DeviceTracker.trackEvent(
                getContext(),
                "service_share_image",
                dataEventParams
            )
            // The trimmed text currently shown, the title plus any content line, is stored on
            // picsItem before sharing.
            val string = contentText.text.toString().trim()
            picsItem?.text = string
            picsItem?.images_real = imagesReal
            ShareImageUtils.shareToWeiXin(this, picsItem, object : ShareImageUtils.ShareCallback {
                override fun onStart() {

                }

                // Closes both the transparent dialog from requestRecordShare and the loading
                // dialog.
                override fun onError() {
                    this@SharePicsPreviewActivity.dismissTransparentDialog()
                    this@SharePicsPreviewActivity.dismissLoadingDialog()
                }

                override fun onComplete(
                    success: Boolean
                ) {
                    this@SharePicsPreviewActivity.dismissTransparentDialog()
                    // After a successful share, the shown text is also copied to the clipboard,
                    // with the copy toast.
                    if (success) {
                        this@SharePicsPreviewActivity.copyContent()
                    }
                }
            }, true)

        } else {
            val dataEventParams = DataEventParams()
            dataEventParams.putParams("status", "start")
            DeviceTracker.trackEvent(
                getContext(),
                "service_save_image",
                dataEventParams
            )
            picsItem?.images_real = imagesReal
            ShareImageUtils.saveImagesToPhone(this, picsItem, object : ShareImageUtils.ShareCallback {
                override fun onStart() {

                }

                override fun onError() {
                    this@SharePicsPreviewActivity.dismissTransparentDialog()
                }

                override fun onComplete(
                    success: Boolean
                ) {
                    this@SharePicsPreviewActivity.dismissTransparentDialog()
                    // The toast uses the application context, so it does not depend on this
                    // activity still being on screen.
                    ToastUtil.showToastMsg(
                        PelteBexApplication.getApplicationInstance(),
                        "保存成功"
                    )
                }
            })
        }
    }

    /**
     * 点击复制，复制 title + content
     */
    private fun copyContent() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label and holds the view's current text, the last revealed title and
        // content.
        val clipData = ClipData.newPlainText(null, contentText.text)
        clipboard.setPrimaryClip(clipData)
        if (clipboard.hasPrimaryClip()) {
            val clipData1 = clipboard.primaryClip
            if (clipData1 != null) {
                val item = clipData1.getItemAt(0)
                if (item != null) {
                    item.text
                }
            }
        }
        ToastUtil.showToastMsg(this, "已复制到粘贴板")
    }

    /**
     * 检测微信是否安装
     */
    fun isWeChatInstalled(context: Context): Boolean {
        // Scans every installed package for WeChat's package name; flag 0 requests no extra
        // package details.
        val packageManager = context.getPackageManager()
        val installedPackages = packageManager.getInstalledPackages(0)
        for (packageInfo in installedPackages) {
            if (packageInfo.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * The tags tie each reply in onNetworkError and onRequestError to the request that set
         * them.
         */
        const val PICS_DETAIL_TAG = "REQUEST_PICS_DETAIL"
        const val REAL_IMAGES_TAG = "REQUEST_GET_REAL_IMAGES"
        const val RECORD_SHARE_TAG = "REQUEST_RECORD_SHARE"

        @JvmStatic
        fun launch(context: Context, id: String, plan_id: String) {
            // context must be an Activity, because it is cast for the slide transition after the
            // activity is started.
            val intent = Intent(context, SharePicsPreviewActivity().javaClass)
            intent.putExtra("id", id)
            intent.putExtra("plan_id", plan_id)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        }

        @JvmStatic
        fun launchWithImages(
            context: Context,
            id: String,
            imageList: List<ChooseImageListItem>
        ) {
            // No plan_id is passed here, so a share started this way sends a null plan_id and
            // posts no PlanShareEvent.
            val intent = Intent(context, SharePicsPreviewActivity().javaClass)
            intent.putExtra("id", id)
            // The cast requires the list's runtime class to be Serializable, or it throws.
            intent.putExtra("imageList", imageList as Serializable)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        }
    }
}
