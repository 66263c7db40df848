/*
 * Forwards every click on the view it is attached to into handleBack of the BuyAbilityEvaluateAct
 * given at construction.
 */
package com.cyrotor.centahouse;

import android.view.View;

/**
 * Class BuyAbilityClickListener describe: 购买能力评估点击事件.
 */
final class BuyAbilityClickListener implements View.OnClickListener {
    private final BuyAbilityEvaluateAct activity;

    BuyAbilityClickListener(final BuyAbilityEvaluateAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.handleBack();
    }

}
