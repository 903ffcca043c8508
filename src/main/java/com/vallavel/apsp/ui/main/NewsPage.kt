/*
 * Shows a news feed: a banner carousel inflated as the list header, followed by news items fetched
 * from the server. getData fetches the banners and runs onCall(false). Pull-to-refresh calls
 * getData again, and load-more calls onCall(true). The fields firstId and lastId are shared paging
 * cursors: a refresh sends firstId and inserts the returned items at the top, while load-more
 * sends lastId and appends. A scroll listener fades the toolbar in as the banner scrolls away. The
 * visibility callbacks pause and resume banner auto-play and refetch when the last fetch is older
 * than 3000 ms.
 */
package com.vallavel.apsp.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Home_NewsListAdapter
import com.vallavel.apsp.entity.NewsBannerModel
import com.vallavel.apsp.entity.NewsModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.tools.ScreenUtils
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.base.QRCaptureActivity
import com.vallavel.apsp.ui.news.NewsWebActivity
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

class NewsPage : BaseFragment() {

    /**
     * Time of the last getData call, in milliseconds; onVisibleToUser compares against it to skip
     * refetching.
     */
    private var refreshTime: Long = 0L
    private var title: TextView? = null
    private var scrollHight: Int = 0
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to fully white;
     * computed once in initView.
     */
    private var bannerHight: Int = 0
    private var headView: View? = null
    /**
     * Banner entries in display order; the banner click listener indexes this list by banner
     * position, so it must stay aligned with the images passed to the banner.
     */
    private var mPaths: MutableList<NewsBannerModel.ResultDataBean> = mutableListOf()
    /**
     * Id of the first item from the latest non-empty refresh page; sent as firstId on refresh
     * requests.
     */
    private var firstId: Long = 0L
    /**
     * Cursor for load-more. It is taken from the first non-empty refresh only while it is still 0
     * or less, and is then replaced by every non-empty load-more response.
     */
    private var lastId: Long = 0L
    private var classifyId = 1
    private var cityId = 0
    private var mBanner: Banner? = null
    private var recyclerView: SwipeMenuRecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var newsListAdapter: Home_NewsListAdapter? = null
    private var toolbar: RelativeLayout? = null
    private var btn_scan:AppCompatImageView?= null

    override fun initView(savedInstanceState: Bundle?) {
        // The integer division happens before the multiply. For example, a 1080 px wide screen
        // gives 1080/7 = 154, times 5 = 770; subtracting a 72 px status bar and 50 dp (150 px at
        // 3x density) leaves 548.
        bannerHight = ScreenUtils.getScreenWidth(mActivity) / 7 * 5 - StatusBarUtil.getStatusBarHeight(mActivity) - ScreenUtils.convertDpToPixel(mActivity, 50)
        toolbar = findViewById(R.id.toolbar)
        btn_scan = findViewById<AppCompatImageView>(R.id.btn_scan)
        title = findViewById(R.id.title)
        title!!.setText(R.string.title_news)
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        // Inflated with the RecyclerView as parent for layout params but not attached; the adapter
        // adds it as a header, so it occupies item position 0.
        headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_news_banner, recyclerView!!, false)
        mBanner = headView!!.findViewById(R.id.id_banner)
        newsListAdapter = Home_NewsListAdapter()
        newsListAdapter!!.openLoadAnimation(1)
        newsListAdapter!!.addHeaderView(headView)
        recyclerView!!.adapter = newsListAdapter

        StatusBarUtil.setPaddingSmart(mActivity, toolbar)
        mBanner!!.setBannerStyle(5)
        //设置图片加载器
        mBanner!!.setImageLoader(GlideImageLoader())
        //设置banner动画效果
        mBanner!!.setBannerAnimation(Transformer.Default)
        //设置轮播时间
        mBanner!!.setDelayTime(5000)
        //设置指示器位置（当banner模式中有指示器时）
        mBanner!!.setIndicatorGravity(3)
        // The lambda argument is the clicked banner position, used as an index into mPaths.
        mBanner!!.setOnBannerListener {
            val intent = Intent(mActivity, NewsWebActivity::class.java)
            intent.putExtra("url", mPaths[it].url)
            intent.putExtra("id", mPaths[it].id)
            intent.putExtra("type", 0)
            ActivityCompat.startActivity(mActivity,intent,Animation_Tools.scaleUpAnimation(view).toBundle())

        }
    }

    /**
     * Builds parallel image and title lists in mPaths order; a null picPath or title throws here.
     * start() runs after the images and titles are set so the banner renders the new data.
     */
    private fun setBannerAdapter() {
        val result = mutableListOf<String>()
        val titles = mutableListOf<String>()
        mPaths.forEach {
            result.add(it.picPath!!)
            titles.add(it.title!!)
        }
        mBanner!!.setImages(result)
        mBanner!!.setBannerTitles(titles)

        mBanner!!.start()
    }

    override fun setListener() {
        // A refresh reruns getData, so the banner list is refetched as well as new items.
        refreshLayout!!.setOnRefreshListener {
            getData()
        }
        refreshLayout!!.setOnLoadMoreListener {
            onCall(true)
        }

        // Drives the toolbar's fade-in from the header's scroll offset.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                val mLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val position = mLayoutManager.findFirstVisibleItemPosition()
                // Acts only while the header is the first visible item; once it scrolls fully out,
                // the toolbar keeps its last computed state.
                if (position == 0) {
                    val recyclerView = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemView = recyclerView.findViewByPosition(position)
                    // toolbar opacity (0..255) grows as the banner scrolls out of view
                    val alpha = ((Math.abs(firstVisibleItemView.top)).toFloat() / bannerHight * 255).toInt()
                    // The alpha is clamped to 255. For example, with bannerHight 548 and the
                    // header top at -274, alpha = 274/548*255 = 127, so the toolbar is about half
                    // white.
                    toolbar!!.setBackgroundColor(Color.argb(if (alpha > 255) 255 else alpha, 255, 255, 255))

                    // Past half opacity the toolbar is light enough that the status bar switches
                    // to dark mode and the scan icon to black; the title and separator fade in
                    // with the same alpha.
                    if (alpha > 128) {
                        title!!.visibility = View.VISIBLE
                        title!!.alpha = if (alpha > 255) 1f else (alpha / 255f)
                        findViewById<View>(R.id.itemSeparation).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemSeparation).alpha = if (alpha > 255) 1f else (alpha / 255f)
                        StatusBarUtil.darkMode(mActivity, true)
                        btn_scan!!.setImageResource(R.drawable.icon_config_scan_black)
                    } else {
                        StatusBarUtil.darkMode(mActivity, false)
                        title!!.visibility = View.GONE
                        btn_scan!!.setImageResource(R.drawable.icon_config_scan_white)
                        findViewById<View>(R.id.itemSeparation).visibility = View.GONE
                    }
                }
            }
        })


        // The position here indexes the adapter's data list, not counting the header, and each
        // element is cast to a list item bean.
        newsListAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, NewsWebActivity::class.java)
            val resultDataBean =
                    newsListAdapter!!.data[position] as NewsModel.ResultDataBean.ListsBean
            intent.putExtra("url", resultDataBean.url)
            val resultDataBean1 =
                    newsListAdapter!!.data[position] as NewsModel.ResultDataBean.ListsBean
            intent.putExtra("id", resultDataBean1.id)
            intent.putExtra("type", 0)
            ActivityCompat.startActivity(mActivity, intent, Animation_Tools.scaleUpAnimation(view).toBundle())
        }


        // Opens the QR capture screen with an empty block name and activity mode 0.
        btn_scan!!.setOnClickListener {
            val intent = Intent(mActivity, QRCaptureActivity::class.java)
            intent.putExtra("blockName", "")
            intent.putExtra("title", "扫一扫")
            intent.putExtra("activityMode", 0)
            intent.setClass(mActivity, QRCaptureActivity::class.java)
            openActivity(intent,it)
        }

    }

    /**
     * Requests one page of news. A refresh sends firstId with lastId 0, and a load-more sends
     * lastId with firstId 0, so only one cursor is active per request.
     */
    fun onCall(isLoadMore: Boolean) {
        OkGo.post<NewsModel>(ApiUrl.BASE_URL + ApiUrl.NewsList).tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("classifyId", classifyId)
                .params("cityId", cityId)
                .params("provinceId", 0)
                .params("areaId", 0)
                .params("firstId", if (isLoadMore) 0L else firstId)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<NewsModel>() {
                    override fun onResponse(t: NewsModel?) {
                        removeAllPotView()
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh()
                            // A non-empty refresh page records its first item's id and inserts the
                            // page at index 0, above the existing rows.
                            if (t!!.resultData.lists.size > 0) {
                                firstId = t.resultData.lists[0].id
                                // lastId is seeded only once, so later refreshes do not move the
                                // load-more cursor.
                                if (lastId <= 0L) {
                                    lastId = t.resultData.lastId
                                }
                                newsListAdapter!!.addData(0, t.resultData.lists)
                            }
                        } else {
                            // A non-empty page advances the cursor and appends; an empty page
                            // marks the end so load-more stops triggering.
                            if (t!!.resultData.lists.isNotEmpty()) {
                                lastId = t!!.resultData!!.lastId
                                newsListAdapter!!.addData(t!!.resultData!!.lists)
                                refreshLayout!!.finishLoadMore()
                            } else {
                                refreshLayout!!.finishLoadMoreWithNoMoreData()
                            }
                        }
                        // itemCount includes the header view, so a count of 1 or less means there
                        // are no news rows.
                        if (newsListAdapter!!.itemCount <= 1) {
                            showEmptyView()
                        }
                    }

                    // Ends the refresh or load-more spinner with a failure flag, and shows the
                    // empty view if there are still no rows.
                    override fun onError(e: ResponseModel?) {
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh(false)
                        } else {
                            refreshLayout!!.finishLoadMore(false)
                        }
                        if (newsListAdapter!!.itemCount <= 1) {
                            showEmptyView()
                        }
                    }
                })
    }


    override fun processLogic(savedInstanceState: Bundle?) {
        getData()
    }

    /**
     * Records the fetch time, then starts the banner and list requests without waiting on each
     * other; banner errors leave the current banner unchanged.
     */
    override fun getData() {
        refreshTime = System.currentTimeMillis()
        Okgo.post<NewsBannerModel>(ApiUrl.BannerList).tag(this).execute(object : JsonCallback<NewsBannerModel>() {
            override fun onResponse(t: NewsBannerModel?) {
                // Removing every element of mPaths clears it, so the banner list is replaced
                // wholesale by the response.
                mPaths.removeAll(mPaths)
                mPaths.addAll(t!!.resultData)
                setBannerAdapter()
            }

            override fun onError(e: ResponseModel?) {}
        })
        onCall(false)
    }


    /**
     * Loads the banner path as a string through Glide, with a 0.85 thumbnail and options built
     * from the no-picture drawable.
     */
    class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            Glide.with(context!!).load(path.toString()).thumbnail(0.85f).apply(GlideTools.initOptions(R.drawable.ic_nopic)).into(imageView!!)
        }
    }

    /**
     * For example, becoming visible 2 s after a fetch only resumes auto-play, while 5 s after a
     * fetch also refetches banners and news.
     */
    override fun onVisibleToUser() {
        if ((System.currentTimeMillis() - refreshTime) > 3000) {
            getData()
        }
        mBanner!!.startAutoPlay()
    }

    /**
     * Stops the carousel timer while the page is hidden; onVisibleToUser restarts it.
     */
    override fun onInvisibleToUser() {
        mBanner!!.stopAutoPlay()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_newspage
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }
}
