/*
 * Collects the second step of a purchasing-ability evaluation: a down-payment amount, a loan term
 * picked from six fixed options and a monthly budget. It then stores them on the owning activity
 * and starts a request task. The option node and the inflated view are built once in
 * onActivityCreated and kept in fields, so a repeated call reuses them instead of adding another
 * copy to layoutRoot. onClick checks the three inputs in a fixed order and stops at the first
 * missing one with a toast.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FilterParams;
import com.cyrotor.base.OptionSelector;
import com.cyrotor.centahouse.BuyAbilityEvaluateAct;
import com.cyrotor.centahouse.R;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.util.KeyboardUtils;
import com.base.task.HttpTask;
import com.ui.widget.JsonNode;

public final class BuyAbilitySecondFragment extends BaseFragment {
  HttpTask submitTask;
  private EditText downPaymentInput;
  private View contentView;
  private JsonNode yearsOptions;
  private OptionSelector yearsSelector;
  private LinearLayout yearsLayout;
  private EditText monthlyPaymentsInput;
  BuyAbilityEvaluateAct activity;

  public BuyAbilitySecondFragment(BuyAbilityEvaluateAct activity) {
    this.activity = activity;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The null check keeps one option node across repeated calls; the second array holds the
    // values later sent as LoanYears, so picking the "20年" label gives "20".
    if (yearsOptions == null) {
      yearsOptions = FilterParams.createOptions("LoanYears", "您期望的贷款年限", new String[] {
        "5年及以下", "10年", "15年", "20年", "25年", "30年"
      }, new String[] {"5", "10", "15", "20", "25", "30"});
    }
    if (contentView == null) {
      // Inflated with no parent; it is attached to layoutRoot below with match-parent params.
      contentView = getLayoutInflater().inflate(R.layout.buy_purchasing_ability_second, null);
      downPaymentInput = (EditText) contentView.findViewById(R.id.edt_down_payment);
      yearsLayout = (LinearLayout) contentView.findViewById(R.id.layout_years);
      monthlyPaymentsInput = (EditText) contentView.findViewById(R.id.edt_monthly_payments);
      // The same yearsOptions node and this selector are passed to bindOptions; onClick later
      // reads the choice back through getSelected and treats null as nothing chosen.
      yearsSelector = new OptionSelector(yearsOptions);
      FilterParams.bindOptions(getMyBaseAct(), yearsLayout, yearsOptions, yearsSelector);
      contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
      layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_ok:
        // The keyboard is hidden before any check, so a validation toast is not shown under it.
        KeyboardUtils.hideKeyboard(context);
        String downPayment = downPaymentInput.getText().toString().trim();
        String monthlyPayments = monthlyPaymentsInput.getText().toString().trim();
        // Inputs are trimmed first, so a field of only spaces counts as empty; the checks run as
        // down payment, loan years, then monthly budget.
        if (DataUtils.isEmptyString(downPayment)) {
          DialogUtils.showToast(context, "请输入您当前的购房资金");
          return;
        }
        if (yearsSelector.getSelected() == null) {
          DialogUtils.showToast(context, "请选择您期望的贷款年限");
          return;
        }
        if (DataUtils.isEmptyString(monthlyPayments)) {
          DialogUtils.showToast(context, "请输入您每月可用于购房支出");
          return;
        }
        // Nothing is written to the activity until all three checks pass; LoanYears is the "Value"
        // of the selected option node, not its label.
        activity.putData("DownPayment", downPayment);
        activity.putData("LoanYears", yearsSelector.getSelected().getValue("Value"));
        activity.putData("MonthlyPayments", monthlyPayments);
        // Each tap that passes validation creates a new task and replaces the reference held in
        // submitTask.
        submitTask = new BuyAbilityTask(this, context);
        submitTask.setProgressDialog("正在加载中");
        submitTask.execute(new Void[0]);
    }
  }
}
