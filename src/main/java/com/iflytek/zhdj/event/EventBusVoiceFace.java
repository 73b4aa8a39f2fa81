/*
 * Keeps one process-wide holder for a home row, a middle row, an H5 service string and a flag
 * string. Callers obtain it through getInstance, and each setter returns the same instance so
 * several values can be set in one chained call. Because every caller shares that one object, a
 * later set overwrites the earlier value for all readers.
 */
package com.iflytek.zhdj.event;

import com.iflytek.zhdj.domain.HomeMyService;
import com.iflytek.zhdj.domain.MiddleInfo;

public class EventBusVoiceFace {
    private HomeMyService.RowsBean homeBean;
    private MiddleInfo.RowsBean middleBean;
    private String h5Service;
    private String beanFlag;

    public static EventBusVoiceFace getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Nested holder idiom: the JVM creates INSTANCE only when Holder is first touched by
     * getInstance, and class initialisation runs once even under concurrent first calls.
     */
    private static final class Holder{
        private static final EventBusVoiceFace INSTANCE =new EventBusVoiceFace();
    }


    public String getH5Service() {
        return h5Service;
    }

    public EventBusVoiceFace setH5Service(String h5Service) {
        this.h5Service = h5Service;
        return this;
    }

    public MiddleInfo.RowsBean getMiddleBean() {
        return middleBean;
    }

    public EventBusVoiceFace setMiddleBean(MiddleInfo.RowsBean middleBean) {
        this.middleBean = middleBean;
        return this;
    }

    public HomeMyService.RowsBean getHomeBean() {
        return homeBean;
    }

    public EventBusVoiceFace setHomeBean(HomeMyService.RowsBean homeBean) {
        this.homeBean = homeBean;
        return this;
    }

    public String getBeanFlag() {
        return beanFlag;
    }

    public EventBusVoiceFace setBeanFlag(String beanFlag) {
        this.beanFlag = beanFlag;
        return this;
    }


}
