package com.youzan.canyin.common;

/**
 * All modules supported in the App
 */
public interface Modules {

    /**
     * 应用的主模块
     */
    interface App {

    }

    /**
     * 帐号相关
     */
    interface Account {

    }

    /**
     * 店铺相关
     */
    interface Shop {

    }

    /**
     * 订单相关
     */
    interface Order {
    }

    /**
     * 插件模块
     */
    interface Plugin {
    }

    /**
     * 资产模块
     */
    interface Asset {
    }

    /**
     * 团队模块
     */
    interface Team {

    }

    /**
     * 设备模块
     */
    interface Device {

    }

    /**
     * 外卖模块
     */
    interface WaiMai {

    }

    /**
     * 点餐模块
     */
    interface Diancan {
    }

    /**
     * 商品模块
     */
    interface Goods {

    }

    /**
     * 支付模块
     */
    interface Pay {

    }

    /**
     * 设置模块
     */
    interface Settings {
    }

    /**
     * 统计模块
     */
    interface Statistics {

    }
}
