package com.app.dfjy.std.fragment.footer;

/**
 * 列表底部加载状态View的接口
 */
public
interface IPtrFooter
{
    /**
     * 设置当前为加载状态
     */
    void setLoading();

    /**
     * 设置当前为已全部加载状态
     */
    void setFull();

}
