/*
 * Reports statistics event "200" with type 2 when the panel's slide-in animation ends. The start
 * and repeat callbacks do nothing, so the event is sent once per completed slide-in.
 */
package com.baidu.poly3.widget.autosign;

import android.view.animation.Animation;

import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

class SignAnimationListener implements Animation.AnimationListener {

    final AutoSignView autoSignView;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        StatisticsReporter.report(new StatisticsEvent("200").put("type", 2));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    SignAnimationListener(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }
}
