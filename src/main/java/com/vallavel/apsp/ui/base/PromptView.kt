/*
 * Shows one full-size overlay inside a RelativeLayout: a loading indicator, an empty-content
 * panel, an add prompt, a disconnected panel or a view the caller supplies. Each show method first
 * calls removeAll, so the overlay already showing is cleared before the new one is inflated and
 * added. The new overlay is then stretched to fill the container and given a no-op click listener
 * that swallows taps. The four nullable fields hold the overlays this class inflates, while a
 * custom view is found again later by its tag.
 */
package com.vallavel.apsp.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.callback.OnClickView
import com.wang.avi.AVLoadingIndicatorView

class PromptView(private val context: Context, private val groupView: RelativeLayout) {


    /**
     * Each field is non-null only while its overlay is attached to groupView, and its remove
     * method clears it back to null.
     */
    private var updateView: View? = null
    private var emptyView: View? = null
    private var addView: View? = null
    private var disconnetView: View? = null
    /**
     * 显示自定义 view，宽高铺满容器
     */
    fun showCustomView(view: View) {
        removeAll()
        /**
         *   给传入的 view 设置一个空的点击事件来拦截点击，
         *   避免容器后面的控件收到点击事件
         */
        view.tag = "pot"
        // The layout params are set after addView, because addView gives the view container params
        // if it had none.
        groupView.addView(view)
        view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.setOnClickListener { }
    }


    /**
     * Removes any of the five overlay kinds that is attached, so callers can clear the container
     * whatever is showing.
     */
    fun removeAll() {
        removeAddView()
        removeDisconnetView()
        removeEmptyView()
        removeCustomView()
        removeUpdateView()
    }


    fun showUpdateView(show: Boolean) {
        // removeAll runs before the show check, so showUpdateView(false) works as a plain clear.
        removeAll()
        if (show) {
            if (updateView != null) return
            // With a null root the inflated view has no layout params, so setViewParams can only
            // run after groupView.addView has supplied them.
            updateView = LayoutInflater.from(context).inflate(R.layout.view_update, null)
            groupView.addView(updateView)
            setViewParams(updateView!!)

            updateView!!.findViewById<AVLoadingIndicatorView>(R.id.loding).smoothToShow()
        }
    }

    fun showEmptyView(onViewClick: OnClickView) {
        showEmptyView(onViewClick, R.color.white, true, "")
    }

    fun showEmptyView(onViewClick: OnClickView, text: String) {
        showEmptyView(onViewClick, R.color.white, true, text)
    }

    fun showEmptyView(onViewClick: OnClickView, backgroudId: Int) {
        showEmptyView(onViewClick, backgroudId, true, "")
    }

    fun showEmptyView(btnRefresh: Boolean) {
        showEmptyView(null, R.color.trans_white, btnRefresh, "")
    }

    fun showEmptyView(btnRefresh: Boolean, text: String) {
        showEmptyView(null, R.color.trans_white, btnRefresh, text)
    }

    /**
     * The overloads above all end here, filling in the white or trans_white background, the
     * refresh flag and an empty text.
     */
    fun showEmptyView(onViewClick: OnClickView?, backgroudId: Int, btnRefresh: Boolean, text: String) {
        removeAll()
        emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, groupView, false)
        emptyView!!.setBackgroundResource(backgroudId)
        // Passing an empty text keeps the built-in default label.
        if (text.isNotEmpty()) {
            emptyView!!.findViewById<TextView>(R.id.label).text = text
        } else {
            emptyView!!.findViewById<TextView>(R.id.label).text = "还没有内容哦"
        }

        // With the button shown, the overlay is appended on top of the other children, and a tap
        // calls onViewClick if one was given. Without the button, it goes in at index 0, so it is
        // drawn beneath the container's other children.
        if (btnRefresh) {
            groupView.addView(emptyView)
            emptyView!!.findViewById<Button>(R.id.btn_refresh).visibility = View.VISIBLE
            emptyView!!.findViewById<Button>(R.id.btn_refresh).setOnClickListener { onViewClick?.onClick()  }
        } else {
            groupView.addView(emptyView, 0)
            emptyView!!.findViewById<Button>(R.id.btn_refresh).visibility = View.GONE
        }

        setViewParams(emptyView!!)
    }


    fun showAddView(onViewClick: OnClickView) {
        this.showAddView(onViewClick, R.color.trans_white)
    }

    fun showAddView(onViewClick: OnClickView, backgroudId: Int) {
        removeAll()
        // Unlike the empty view, this overlay is always added on top, and its button calls
        // onViewClick, which cannot be null here.
        addView = LayoutInflater.from(context).inflate(R.layout.view_empty_lot, null)
        addView!!.setBackgroundResource(backgroudId)
        groupView.addView(addView)
        setViewParams(addView!!)
        addView!!.findViewById<Button>(R.id.btn_beadd).setOnClickListener { onViewClick.onClick() }
    }


    fun showDisconnetView(onViewClick: OnClickView) {
        this.showDisconnetView(onViewClick, R.color.white)
    }

    fun showDisconnetView() {
        this.showDisconnetView(null, R.color.trans_white, false)
    }

    fun showDisconnetView(onViewClick: OnClickView, backgroudId: Int) {
        this.showDisconnetView(onViewClick, backgroudId, true)
    }

    /**
     * Follows the same rules as the full showEmptyView. With btnRefresh false the overlay sits at
     * index 0 with its retry button hidden, and the no-argument overload uses that form.
     */
    fun showDisconnetView(onViewClick: OnClickView?, backgroudId: Int, btnRefresh: Boolean) {
        removeAll()
        disconnetView = LayoutInflater.from(context).inflate(R.layout.view_disconnet, null)
        disconnetView!!.setBackgroundResource(backgroudId)
        if (btnRefresh) {
            groupView.addView(disconnetView)
            disconnetView!!.findViewById<Button>(R.id.btn_reget).visibility = View.VISIBLE
            disconnetView!!.findViewById<Button>(R.id.btn_reget).setOnClickListener { onViewClick?.onClick()  }
        } else {
            groupView.addView(disconnetView, 0)
            disconnetView!!.findViewById<Button>(R.id.btn_reget).visibility = View.GONE
        }
        setViewParams(disconnetView!!)

    }


    /**
     * Fills the container and sets an empty click listener, so taps on the overlay do not reach
     * views behind it. The view must already be in a parent, or its layoutParams may be null.
     */
    private fun setViewParams(view: View) {
        view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.setOnClickListener { }
    }

    private fun removeUpdateView() {
        if (updateView != null) {
            // The loading animation is hidden before the view leaves the container.
            updateView!!.findViewById<AVLoadingIndicatorView>(R.id.loding).smoothToHide()
            groupView.removeView(updateView)
            updateView = null
        }
    }

    private fun removeEmptyView() {
        if (emptyView != null) {
            groupView.removeView(emptyView)
            emptyView = null
        }
    }

    private fun removeAddView() {
        if (addView != null) {
            groupView.removeView(addView)
            addView = null
        }
    }

    private fun removeDisconnetView() {
        if (disconnetView != null) {
            groupView.removeView(disconnetView)
            disconnetView = null
        }
    }

    fun removeCustomView() {
        // Only the first child tagged "pot" is removed on each call.
        if (groupView.findViewWithTag<View>("pot") != null) {
            groupView.removeView(groupView.findViewWithTag<View>("pot"))
        }
    }
}
