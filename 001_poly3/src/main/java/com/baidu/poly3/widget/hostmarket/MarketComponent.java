/*
 * Any view that takes a SwitchMarketItemView.MarketActionListener from its host.
 */
package com.baidu.poly3.widget.hostmarket;

/**
 * 营销组件：接收宿主的营销事件监听
 */
public interface MarketComponent {
    void setListener(SwitchMarketItemView.MarketActionListener listener);
}
