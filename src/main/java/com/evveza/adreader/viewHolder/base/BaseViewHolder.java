/*
 * Base RecyclerView holder that the bookshelf holders extend. The constructor calls the
 * overridable instantiateUI to store the root view and activity and to look up child views. The
 * renderView overloads store or ignore the data object, and ViewHolderListener is the callback set
 * that holders report item clicks through.
 */
package com.evveza.adreader.viewHolder.base;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public Activity activity;
    public View rootView;
    public Object viewRenderObject;
    public int pageLevel;

    public List<Integer> idList;

    public BaseViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // instantiateUI runs here, inside the superclass constructor and before any subclass field
        // initializers. Fields a subclass assigns in instantiateUI must therefore not have
        // initializers, or those would overwrite them afterward.
        this.activity = null;
        this.rootView = null;
        this.idList = new ArrayList<>();
        instantiateUI(itemView, activity);
    }

    /**
     * 页面初始化
     *
     * @param uiRoot 根布局
     */
    public void instantiateUI(View uiRoot, Activity activity) {
        this.rootView = uiRoot;
        this.activity = activity;
    }

    /**
     * 渲染ViewHolder
     *
     * @param viewRenderObject 渲染数据
     * @param viewHolderListener 相应事件监听
     */
    public void renderView(Object viewRenderObject, ViewHolderListener viewHolderListener) {
        // The four-argument overload stores nothing, so subclasses overriding it call this
        // two-argument version to keep viewRenderObject current.
        this.viewRenderObject = viewRenderObject;
    }

    /**
     * 渲染带广告的ViewHolder
     * @param viewRenderObject 渲染数据
     * @param viewHolderListener 相应事件监听
     */
    public void renderView(Object viewRenderObject, ViewHolderListener viewHolderListener, int builderNum, int errorAdMode, boolean hasTitle) {
        this.viewRenderObject = viewRenderObject;
    }

    /**
     * 渲染ViewHolder, 默认不做处理
     *
     * @param viewRenderObject 渲染数据
     * @param viewHolderListener 相应事件监听
     */
    public void renderView(Object viewRenderObject, boolean isSwipe, boolean isRegHolder, ViewHolderListener viewHolderListener) {
    }

    public void changeViewHolderBackground() {
    }

    public void viewRecycled() {

    }

    public interface ViewHolderListener {
        /**
         * positionCode is supplied by the clicked view; datas may be empty, as in the bookshelf
         * holders that pass only the item and the code.
         */
        void onClickListener(Object obj, String positionCode, Object... datas);

        void onReadBtnClickListener(Object obj, String positionCode, Object... datas);

        void onLongClick(Object obj, String positionCode, Object... datas);
    }

    public interface BookStoreViewHolderListener extends ViewHolderListener {

        void renderBannerCallback(String imageUrl);
    }
}
