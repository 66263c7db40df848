/*
 * Fetches the option rows for one selector from a SOAP service in the background. Back on the UI
 * thread it caches them in the fragment's optionsMap, writes them to the local _item_value table
 * and opens that selector. The query key maps through loanKeyMap to the service's query source,
 * and the same mapping labels the stored rows. A failed call or an empty result ends in the
 * result's failure display or a toast, and nothing is cached then.
 */
package com.cyrotor.centahouse.other;

import android.content.Context;
import android.widget.TextView;

import com.cyrotor.centahouse.App;
import com.cyrotor.data.ItemValueDao;
import com.cyrotor.data.WebServiceClient;
import com.cyrotor.data.XmlBuilder;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

final class LoadItemValuesTask extends HttpTask {
	final MortgageCalculatorFragment fragment;
	private final String query;

	LoadItemValuesTask(MortgageCalculatorFragment fragment, Context con, String query) {
		super(con);
		this.fragment = fragment;
		this.query = query;
	}

	@Override
	public final Object doInBackground(Object... params) {
		App.getNetworkService();
		String keyName = (String) MortgageCalculatorFragment.loanKeyMap.get(query);
		XmlBuilder xmlBuilder = new XmlBuilder();
		xmlBuilder.addText("strJson", "");
		xmlBuilder.addText("strBaseItem", "");
		xmlBuilder.addText("QuerySoure", keyName);
		// The endpoint is read from the LoanServiceUrl setting, with the literal given here used
		// when that setting is absent.
		return WebServiceClient.soapCall(this, App.getSettingOrDefault("LoanServiceUrl", "http://api.service.example/CPES/APP_Service.asmx"), "Get_ItemValue", xmlBuilder.toXml("")).toResult();
	}

	@Override
	public final void onPostExecute(Object raw) {
		ResultInfo result = (ResultInfo) raw;
		if (result.isSuccess()) {
			List<JsonNode> rows = result.data.getChild("Obj").getChildList("rows");
			if (rows != null && rows.size() > 0) {
				fragment.optionsMap.put(this.query, rows);
				ItemValueDao dao = fragment.repository;
				String querySource = (String) MortgageCalculatorFragment.loanKeyMap.get(query);
				if (rows != null) {
					int count = rows.size();
					if (count != 0) {
						List<String> sqlList = new ArrayList<String>();
						List<String[]> argsList = new ArrayList<String[]>();
						for (int i = 0; i < count; i++) {
							JsonNode node = rows.get(i);
							// There is one insert per row, all sent in a single executeBatch call;
							// every row carries the same query source, so the rows of different
							// selectors share one table.
							sqlList.add("insert into _item_value(_query_source, _name, _value, _value2, _sort_order) values(?, ?, ?, ?, ?)");
							argsList.add(new String[] { querySource, node.getValueOrEmpty("Name"), node.getValueOrEmpty("Value"), node.getValueOrEmpty("Value2"), node.getValueOrEmpty("SortOrder") });
						}
						dao.database.executeBatch(sqlList, argsList);
					}
				}
				// The database values are extracted before appendRateSuffix runs on the two rate
				// lists, so nothing that step does to rows reaches the stored values.
				if ("商贷利率".equals(query) || "公积金利率".equals(query)) {
					MortgageCalculatorFragment.appendRateSuffix(rows);
				}
				// Once the options are cached, the selector view registered under the same key is
				// opened with them.
				fragment.showOptions((TextView) fragment.selectorViews.get(this.query), this.query);
			} else {
				DialogUtils.showToast(context, "数据异常");
			}
		} else {
			result.showFailure(context);
		}
	}
}
